/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the player view with GSY's standard
 * controls (see GSYBaseVideoPlayer). Subclasses bring their own layout.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // No layout; GSYVideoPlayer returns its standard player layout.
        return 0;
    }
}
