/*
 * Declares a single method, getActivity, so code can get an Activity from a screen object without
 * knowing its concrete type.
 */
package info.privenix.dididh.util;

import android.app.Activity;

/**
 * A screen that can hand out its activity.
 */
public interface ActivityProvider {
    Activity getActivity();
}
