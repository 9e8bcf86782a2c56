/*
 * Stand-in for GSYVideoPlayer's NormalGSYVideoPlayer: the plain player view with GSY's standard
 * controls (see GSYBaseVideoPlayer), built in code.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class NormalGSYVideoPlayer extends GSYBaseVideoPlayer {

    public NormalGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalGSYVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // No layout; GSYVideoPlayer returns its normal player layout.
        return 0;
    }
}
