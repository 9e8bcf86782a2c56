/*
 * One on/off switch under WIFI_WARN in the default preferences, reading true until it is set.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

public class WifiWarnConfig {

    public static void setEnabled(boolean enabled) {
        SpUtils.getDefault().put("WIFI_WARN", enabled);
    }

    public static boolean isEnabled() {
        return SpUtils.getDefault().getBoolean("WIFI_WARN", true);
    }
}
