/*
 * Passes every touch to WebView unchanged and, along the way, reports short taps to an optional
 * TouchListener. The listener is set after construction; until it is set, taps go unreported.
 */
package info.privenix.dididh.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * WebView that also reports a tap on the page (a touch let go before a long press), which the web
 * player uses to show its top bar.
 */
public class MyWebView extends WebView {
    private TouchListener touchListener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift counts, timed from its own down event. For example, down at 1000 ms and up
        // at 1200 ms with a 500 ms timeout gives 200 < 500, so onTouch runs, while a 600 ms hold
        // does not.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchListener != null
                && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
            // The listener runs before super, and the page still receives the event afterwards.
            touchListener.onTouch();
        }
        return super.onTouchEvent(event);
    }

    public interface TouchListener {
        void onTouch();
    }
}
