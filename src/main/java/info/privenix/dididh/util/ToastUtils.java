/*
 * Each factory returns a new instance, whose chained setters fill in the message, action, duration
 * and gravity before one of the show methods runs. Screens register the front activity through
 * setTopActivity and clearTopActivity, and show() reads it when no view was given. The instance is
 * mutable, so use one chain per message.
 */
package info.privenix.dididh.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import info.privenix.dididh.util.settings.DisplayConfig;

import java.lang.ref.WeakReference;

/**
 * A message bar: a Snackbar on the given view, or on the activity in front when none is given
 * (a Toast when no activity is showing, or when the snackbar fix is on). It shows on the main
 * thread whichever thread asks. Durations follow Snackbar: -2 stays until dismissed, -1 is short,
 * 0 is long.
 */
public class ToastUtils {
    /**
     * Weak, so this helper never keeps a finished activity alive.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private final View view;
    private String message;
    private String actionText;
    private View.OnClickListener action;
    private int duration = Snackbar.LENGTH_SHORT;
    private int gravity = -1;

    private ToastUtils(View view) {
        this.view = view;
    }

    /**
     * getInstance, builder and make() are identical: each returns a fresh instance with no anchor
     * view.
     */
    public static ToastUtils getInstance() {
        return new ToastUtils(null);
    }

    public static ToastUtils builder() {
        return new ToastUtils(null);
    }

    public static ToastUtils make() {
        return new ToastUtils(null);
    }

    public static ToastUtils make(View view) {
        return new ToastUtils(view);
    }

    static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    static void clearTopActivity(Activity activity) {
        // Clears only when the reference still points at this activity, so a late call from a
        // replaced activity doesn't wipe out the newer one.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    public ToastUtils setMessage(String message) {
        this.message = message;
        return this;
    }

    public ToastUtils message(String message) {
        return setMessage(message);
    }

    public ToastUtils text(String message) {
        return setMessage(message);
    }

    public ToastUtils setText(String message) {
        return setMessage(message);
    }

    public ToastUtils showText(String message) {
        return setMessage(message);
    }

    public ToastUtils setAction(String text, View.OnClickListener listener) {
        this.actionText = text;
        this.action = listener;
        return this;
    }

    public ToastUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Where the bar shows when it has to fall back to a Toast (a Gravity value).
     */
    public ToastUtils gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void show() {
        show(Color.WHITE);
    }

    public void showLong() {
        // Changes this instance's duration for good, so a later show() on it is long too.
        duration = Snackbar.LENGTH_LONG;
        show(Color.WHITE);
    }

    /**
     * showError and showSuccess differ from show() only in the snackbar text colour, which the
     * toast fallback ignores.
     */
    public void showError() {
        show(Color.rgb(0xFF, 0x8A, 0x80));
    }

    public void showSuccess() {
        show(Color.rgb(0xB9, 0xF6, 0xCA));
    }

    private void show(int textColor) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the same call is reposted to the main looper and this call
            // returns. The instance's state is read when the reposted call runs.
            new Handler(Looper.getMainLooper()).post(() -> show(textColor));
            return;
        }
        View anchor = view;
        Activity activity = topActivity.get();
        // A finishing activity is never used as the anchor.
        if (anchor == null && activity != null && !activity.isFinishing()) {
            anchor = activity.findViewById(android.R.id.content);
        }
        if (anchor == null || DisplayConfig.isSnackbarFix()) {
            // Only LENGTH_SHORT maps to a short toast. Long and indefinite (-2) both become
            // Toast.LENGTH_LONG.
            Toast toast = Toast.makeText(ApiClient.getContext(), message,
                    duration == Snackbar.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            // The default -1 leaves the toast where the system puts it. 0 means centred, and any
            // other value is passed through as the gravity.
            if (gravity >= 0) {
                toast.setGravity(gravity == 0 ? Gravity.CENTER : gravity, 0, 0);
            }
            toast.show();
            return;
        }
        // A null message shows as empty text.
        Snackbar snackbar = Snackbar.make(anchor, message == null ? "" : message, duration);
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(textColor);
        // The action is added only when a listener was given.
        if (action != null) {
            snackbar.setAction(actionText, action);
        }
        snackbar.show();
    }
}
