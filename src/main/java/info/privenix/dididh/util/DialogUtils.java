/*
 * Dismisses each given dialog that is non-null and currently showing. Null entries and closed
 * dialogs are skipped, so repeated calls are harmless.
 */
package info.privenix.dididh.util;

import android.app.Dialog;

/**
 * Closes dialogs that may be null or already closed, as screens do when they end.
 */
public class DialogUtils {

    public static void dismiss(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
