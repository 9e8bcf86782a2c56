/*
 * Stand-in for ExoPlayer's TransferListener: told about data transfers.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Declares no callbacks, unlike ExoPlayer's TransferListener, which is told when transfers start,
 * move bytes and end.
 */
public interface TransferListener {
}
