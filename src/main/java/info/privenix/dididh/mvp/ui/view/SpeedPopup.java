/*
 * A full-height popup 260 dp wide, pinned to the top right, whose content is built only in
 * initViews. That method must therefore run before show. Each choice is passed to a SpeedListener;
 * the popup itself applies nothing to the player. It keeps only the chosen speed, while the fit
 * mode's highlight is read from GSYVideoType each time the views are built.
 */
package info.privenix.dididh.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import info.privenix.dididh.R;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.settings.WindowUtils;

/**
 * The full-screen player's options: play speed, how the picture fits the screen, and whether the
 * thin progress bar stays at the bottom.
 */
public class SpeedPopup extends PopupWindow {
    /**
     * These speeds are both the labels and the values sent to the listener; 1.25f shows as
     * "1.25X".
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * SHOW_TYPE_NAMES and SHOW_TYPES are matched by index, so they must keep the same length and
     * order.
     */
    private static final String[] SHOW_TYPE_NAMES = {"默认", "16:9", "4:3", "全屏", "拉伸"};
    private static final int[] SHOW_TYPES = {GSYVideoType.SCREEN_TYPE_DEFAULT, GSYVideoType.SCREEN_TYPE_16_9,
            GSYVideoType.SCREEN_TYPE_4_3, GSYVideoType.SCREEN_TYPE_FULL, GSYVideoType.SCREEN_MATCH_FULL};

    private final Context context;
    private final SpeedListener listener;
    /**
     * The speed starts at 1.0 and survives later initViews calls, so a rebuilt popup highlights
     * the last speed picked here.
     */
    private float speed = 1.0f;

    public SpeedPopup(Context context, SpeedListener listener) {
        // super(context) leaves the popup without content or size; initViews supplies both.
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call inflates fresh content and replaces the old views, so calling it twice does not
     * duplicate the options.
     */
    public void initViews() {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_speed, null);
        setContentView(content);
        setWidth(DensityUtils.dpToPx(260));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));

        LinearLayout speedLayout = content.findViewById(R.id.ll_speed);
        for (float value : SPEEDS) {
            // The exact float comparison works because speed only ever holds values taken from
            // SPEEDS.
            TextView item = option(speedLayout, value + "X", value == speed);
            item.setOnClickListener(v -> {
                // The stored speed and the highlight change before the listener hears of it.
                speed = value;
                markSelected(speedLayout, v);
                listener.onSpeedSelected(value);
            });
        }

        LinearLayout showTypeLayout = content.findViewById(R.id.ll_show_type);
        for (int i = 0; i < SHOW_TYPES.length; i++) {
            int type = SHOW_TYPES[i];
            // The highlight follows the show type GSYVideoType reports when the views are built,
            // not the last choice made in this popup.
            TextView item = option(showTypeLayout, SHOW_TYPE_NAMES[i], type == GSYVideoType.getShowType());
            item.setOnClickListener(v -> {
                markSelected(showTypeLayout, v);
                // The type is only passed on; GSYVideoType is not changed here.
                listener.onShowTypeSelected(type);
            });
        }

        CheckBox bottomProgress = content.findViewById(R.id.cb_bottom_progress);
        // The check state is set before the listener is attached, so this initial state does not
        // fire onBottomProgressToggled.
        bottomProgress.setChecked(WindowUtils.isImmersive());
        bottomProgress.setOnCheckedChangeListener((button, checked) -> listener.onBottomProgressToggled(checked));
    }

    private TextView option(LinearLayout parent, String text, boolean selected) {
        // Inflating with the parent and false takes the parent's layout params without attaching;
        // addView below attaches the item once.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popup_option, parent, false);
        item.setText(text);
        item.setSelected(selected);
        parent.addView(item);
        return item;
    }

    private void markSelected(LinearLayout parent, View selected) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Exactly one child ends up selected: the one tapped. Every other child, whatever it
            // is, is deselected.
            parent.getChildAt(i).setSelected(parent.getChildAt(i) == selected);
        }
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, 0);
    }

    public interface SpeedListener {
        void onSpeedSelected(Float speed);

        void onShowTypeSelected(Integer type);

        void onBottomProgressToggled(boolean show);
    }
}
