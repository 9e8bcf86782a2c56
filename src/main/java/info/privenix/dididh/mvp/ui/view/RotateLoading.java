/*
 * Draws a 270-degree arc that moves 10 degrees per frame while running, using a stroke 4 dp wide
 * with round caps. start() and stop() switch both the running flag and the visibility. onDraw
 * alone keeps the motion going by asking for the next frame each time it runs.
 */
package info.privenix.dididh.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import info.privenix.dididh.R;
import info.privenix.dididh.util.settings.ThemeConfig;

/**
 * A turning arc in the theme colour, shown while a screen loads.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean start;
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is 4 dp converted to pixels; at density 2.0 that is 8 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // ThemeConfig.getThemeColor() is passed to getColor, so it must return a colour resource
        // id. In the layout editor, a fixed colour resource is used instead.
        paint.setColor(getResources().getColor(isInEditMode() ? R.color.colorToolbar : ThemeConfig.getThemeColor()));
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        // This only sets the flag, with no redraw. Setting it to true turns the arc again only
        // after something else invalidates the view.
        this.start = start;
    }

    public void start() {
        start = true;
        setVisibility(VISIBLE);
        // invalidate starts the onDraw chain; without it the flag alone would show a still arc.
        invalidate();
    }

    /**
     * Stops turning and hides the view, then runs the callback when one is given.
     */
    public void stop(Runnable onStopped) {
        start = false;
        // With start false, the next onDraw posts no further frame, so the chain ends. The
        // callback runs synchronously, after the view is already gone.
        setVisibility(GONE);
        if (onStopped != null) {
            onStopped.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing bounds are inset by the stroke width, so the thick stroke is not cut off at
        // the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // useCenter false draws only the curved stroke, with no lines to the centre.
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (start) {
            // The modulo keeps the angle in the range 0 to 359; for example 355 + 10 gives 5.
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
