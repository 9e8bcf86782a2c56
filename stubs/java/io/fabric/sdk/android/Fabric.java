/*
 * Stand-in for Fabric: no crash reporting service is reached, so starting it does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Does nothing, unlike Fabric, which starts the kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
