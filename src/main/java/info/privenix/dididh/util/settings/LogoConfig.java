/*
 * Stores one logo index in the default preferences under "logo", reading 0 when unset.
 */
package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

public class LogoConfig {

    public static void setLogo(int logo) {
        SpUtils.getDefault().put("logo", logo);
    }

    public static int getLogo() {
        return SpUtils.getDefault().getInt("logo", 0);
    }
}
