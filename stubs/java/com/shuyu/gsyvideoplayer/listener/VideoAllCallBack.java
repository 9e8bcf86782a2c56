/*
 * Stand-in for GSYVideoPlayer's VideoAllCallBack: the player events an app may follow. Each gets
 * the url and then the title and the player view.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only six of GSYVideoPlayer's many events.
 */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
