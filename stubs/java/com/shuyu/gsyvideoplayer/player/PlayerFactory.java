/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): which player manager plays videos.
 * No video is decoded here; the choice is only kept.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    /**
     * Null until set, unlike GSYVideoPlayer's IJK default.
     */
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
