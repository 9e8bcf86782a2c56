package info.privenix.dididh.util;

import android.app.Dialog;

/**
 * The progress dialog a screen may show while it works; dismiss() closes it if it is shown.
 */
public class ProgressUtils {
    private static Dialog progressDialog;

    /**
     * Closes the dialog if it is showing, then drops the static reference so the dialog and its
     * activity aren't kept alive.
     */
    public static void dismiss() {
        DialogUtils.dismiss(progressDialog);
        progressDialog = null;
    }
}
