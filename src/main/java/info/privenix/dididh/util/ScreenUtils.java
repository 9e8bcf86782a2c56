/*
 * Reads the screen's pixel size and portrait state from the application context's resources, so
 * the values reflect that context rather than any particular window.
 */
package info.privenix.dididh.util;

import android.content.res.Configuration;

public class ScreenUtils {

    public static int getScreenWidth() {
        return ApiClient.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ApiClient.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        return ApiClient.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
