/*
 * Keeps the server-sent AppConfig in the "config" preferences as Gson JSON. Its ad switch is also
 * stored on its own under AD, so getAdFlag needs no JSON parse. updateHosts copies the config's
 * host list into the static ApiUrls fields by position; reading back the saved config does not do
 * this by itself.
 */
package info.privenix.dididh.util.settings;

import com.google.gson.Gson;

import info.privenix.dididh.mvp.model.entity.AppConfig;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.util.SpUtils;
import info.privenix.dididh.util.StringUtils;

public class AppConfigStore {
    public static void saveAppConfig(AppConfig config) {
        saveAdFlag(config.isLoadAd());
        SpUtils.getNamed("config").put("APPCONFIG", new Gson().toJson(config));
    }

    public static AppConfig getAppConfig() {
        String appConfig = SpUtils.getNamed("config").getString("APPCONFIG");
        // Both an empty value and JSON that fails to parse give null, so callers cannot tell them
        // apart.
        if (StringUtils.isEmpty(appConfig)) {
            return null;
        }
        try {
            return new Gson().fromJson(appConfig, AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateHosts(AppConfig config) {
        if (config == null) {
            return;
        }
        if (StringUtils.isNotEmpty(config.getHosts())) {
            // Fewer than four hosts changes nothing. With five, indices 0 to 4 are applied, and
            // extraHost and nicotvHost keep their current values.
            if (config.getHosts().size() >= 4) {
                ApiUrls.mainHost = config.getHosts().get(0);
                ApiUrls.dmzjcHost = config.getHosts().get(1);
                ApiUrls.x4jdmHost = config.getHosts().get(2);
                ApiUrls.backupHost = config.getHosts().get(3);
                if (config.getHosts().size() >= 5) {
                    ApiUrls.dmhyHost = config.getHosts().get(4);
                }
                if (config.getHosts().size() >= 6) {
                    ApiUrls.extraHost = config.getHosts().get(5);
                }
                if (config.getHosts().size() >= 7) {
                    ApiUrls.nicotvHost = config.getHosts().get(6);
                }
            }
        }
    }

    public static void saveAdFlag(Boolean enabled) {
        SpUtils.getNamed("config").put("AD", enabled.booleanValue());
    }

    public static Boolean getAdFlag() {
        return SpUtils.getNamed("config").getBoolean("AD", false);
    }
}
