/*
 * Stand-in for GSYVideoPlayer's GSYRenderView: the surface a video is drawn on, here a plain view
 * in the player's surface container, sized by GSYVideoType's show type. Nothing is drawn.
 */
package com.shuyu.gsyvideoplayer.render;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class GSYRenderView {
    private final View renderView;

    public GSYRenderView(ViewGroup container) {
        renderView = new View(container.getContext());
        container.removeAllViews();
        container.addView(renderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyShowType();
    }

    public View getShowView() {
        return renderView;
    }

    /**
     * Stretched types fill the container; the others keep their ratio, centred.
     */
    public void applyShowType() {
        int type = GSYVideoType.getShowType();
        // Being MATCH_PARENT, the view fills the container under either gravity; GSYVideoPlayer
        // instead measures its surface to the chosen ratio.
        boolean fill = type == GSYVideoType.SCREEN_TYPE_FULL || type == GSYVideoType.SCREEN_MATCH_FULL;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) renderView.getLayoutParams();
        params.gravity = fill ? android.view.Gravity.FILL : android.view.Gravity.CENTER;
        renderView.setLayoutParams(params);
    }

    public void requestLayout() {
        renderView.requestLayout();
    }
}
