/*
 * Stand-in for ExoPlayer (com.google.android.exoplayer2, not served on Maven Central): a media
 * source names the URI to play and how it is fetched; nothing is decoded here.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /**
     * ExoPlayer's MediaSource declares no getUri; this stub adds it.
     */
    Uri getUri();
}
