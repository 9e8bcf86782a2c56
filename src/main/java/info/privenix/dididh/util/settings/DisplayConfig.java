/*
 * Three display switches kept in the default preferences: the snackbar fix is off until set, while
 * both comment switches start on. Each setter writes its key at once, and each getter reads it
 * back with the same default.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

public class DisplayConfig {

    public static void setSnackbarFix(boolean fix) {
        SpUtils.getDefault().put("SNACKBAR_FIX", fix);
    }

    public static boolean isSnackbarFix() {
        return SpUtils.getDefault().getBoolean("SNACKBAR_FIX", false);
    }

    public static void setShowNewComment(boolean show) {
        SpUtils.getDefault().put("SHOW_NEW_COMMENT", show);
    }

    public static boolean isShowNewComment() {
        return SpUtils.getDefault().getBoolean("SHOW_NEW_COMMENT", true);
    }

    public static void setShowComment(boolean show) {
        SpUtils.getDefault().put("SHOW_COMMENT", show);
    }

    public static boolean isShowComment() {
        return SpUtils.getDefault().getBoolean("SHOW_COMMENT", true);
    }
}
