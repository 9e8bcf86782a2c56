/*
 * Stand-in for QMUI's QMUIDeviceHelper: which maker's system this is, from the build fields.
 */
package com.qmuiteam.qmui.util;

import android.os.Build;

public class QMUIDeviceHelper {

    public static boolean isMIUI() {
        // Goes by maker; QMUI reads the MIUI version property.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
