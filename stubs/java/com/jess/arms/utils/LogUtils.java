/*
 * Stand-in for MVPArms' LogUtils.
 */
package com.jess.arms.utils;

import android.util.Log;

public class LogUtils {
    private static final String DEFAULT_TAG = "MVPArms";

    public static void debugInfo(String msg) {
        // Always logs; MVPArms skips this when logging is off.
        Log.d(DEFAULT_TAG, msg);
    }
}
