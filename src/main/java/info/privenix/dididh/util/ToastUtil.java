/*
 * Shows a short Toast using the application context, so no activity is needed.
 */
package info.privenix.dididh.util;

import android.widget.Toast;

/**
 * A plain short toast.
 */
public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(ApiClient.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
