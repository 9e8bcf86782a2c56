/*
 * Stand-in for GSYVideoPlayer's GSYMediaPlayerListener: how the shared media player tells the
 * player view in front what happened to the video.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Far fewer callbacks than GSYVideoPlayer's listener.
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onError(int what, int extra);
}
