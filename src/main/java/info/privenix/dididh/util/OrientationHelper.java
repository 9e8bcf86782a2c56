/*
 * A sensor listener created in the constructor turns the activity to landscape when the device is
 * tilted sideways, and back to portrait when it is upright. setAutoRotate, setLocked and the
 * rotate setting can suspend it. The landscape flag records that this helper asked for landscape,
 * so reset() only acts after turn(). release() must be called when the screen ends, or the
 * listener keeps receiving sensor events.
 */
package info.privenix.dididh.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import info.privenix.dididh.util.settings.WindowUtils;

/**
 * Turns the player's activity with the device (when the rotate setting is on, auto-rotate is on
 * and the screen is not locked), to landscape for full screen and back to portrait after it.
 */
public class OrientationHelper {
    private final Activity activity;
    private final GSYBaseVideoPlayer player;
    private final OrientationEventListener orientationListener;
    /**
     * Set from outside and checked on every sensor event, like locked below.
     */
    private boolean autoRotate = true;
    private boolean locked = false;
    private boolean landscape = false;

    public OrientationHelper(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.player = player;
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!autoRotate || locked || !WindowUtils.isRotate() || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // rotation is in degrees, 0 to 359. Within 30 of 0 the device is upright, and it
                // returns to portrait only if this helper turned it and the player isn't full
                // screen. For example, 270 gives landscape and 90 gives reverse landscape. The
                // gaps (31–49, 131–229, 311–329) change nothing, so small tilts don't flip the
                // screen back and forth.
                if (rotation <= 30 || rotation >= 330) {
                    if (landscape && !player.isIfCurrentIsFullscreen()) {
                        reset();
                    }
                } else if (rotation >= 230 && rotation <= 310) {
                    turn(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation >= 50 && rotation <= 130) {
                    turn(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        orientationListener.enable();
    }

    private void turn(int orientation) {
        landscape = true;
        // The check avoids requesting the same orientation again on every sensor event.
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The full-screen button was tapped: the activity turns to landscape.
     */
    public void prepareFullscreen() {
        turn(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Back to portrait.
     */
    public void reset() {
        if (landscape) {
            landscape = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void release() {
        orientationListener.disable();
    }
}
