/*
 * Lays out a RecyclerView in spanCount columns exactly as GridLayoutManager does, except that
 * predictive item animations are off.
 */
package info.privenix.dididh.mvp.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager without predictive item animations, so a list refilled in place (the
 * adapter's data list is cleared and filled again) cannot trip the RecyclerView's consistency
 * check during an animation.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, the RecyclerView skips the pre-layout pass for predictive animations and
        // lays out only the current data.
        return false;
    }
}
