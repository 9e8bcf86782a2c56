/*
 * Builds the User-Agent header by putting the device's Android release and model into a fixed
 * mobile browser string.
 */
package info.privenix.dididh.util;

import android.os.Build;

/**
 * The User-Agent the app sends to the sites it reads and plays from: a mobile browser's.
 */
public class UserAgentHelper {

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Mobile Safari/537.36";
    }
}
