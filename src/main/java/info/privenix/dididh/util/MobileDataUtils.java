/*
 * Thin aliases of NetworkUtils.isMobile and isWifi. Both are false when the device is offline.
 */
package info.privenix.dididh.util;

/**
 * Which connection the device is on, for the warning before playing over mobile data.
 */
public class MobileDataUtils {

    /**
     * The active connection is mobile data.
     */
    public static boolean isMobileDataEnabled() {
        return NetworkUtils.isMobile();
    }

    public static boolean isWifiConnected() {
        return NetworkUtils.isWifi();
    }
}
