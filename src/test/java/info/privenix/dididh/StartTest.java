/*
 * Checks the launch path. The main screen comes up with the served config applied to the static
 * settings, the config request carries the app's version and source headers, and a newer served
 * version raises the update dialog. The main screen also switches tabs on an EventBus post and
 * opens login from its user menu. A failing config request falls back to the hosts stored before
 * launch.
 */
package info.privenix.dididh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.model.entity.AppConfig;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.util.settings.AppConfigStore;
import info.privenix.dididh.util.settings.SearchRuleStore;
import info.privenix.dididh.util.settings.VipConfig;
import standin.StandInServer;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensMainScreenWithServedConfig() {
        launchApp();
        MainActivity main = next(MainActivity.class);

        // Values from the served config, read back through the app's own stores.
        assertEquals("18", VipConfig.getVipPrice());
        assertEquals(Arrays.asList("违规", "广告"), SearchRuleStore.getFilters());
        assertEquals("http://m.x4jdm.example", ApiUrls.x4jdmHost);
        StandInServer.Request config = server.requests("backend.example", "/config").get(0);
        assertEquals("104", config.header("app-version"));
        assertEquals("2", config.header("source"));
        // A title from the served home content is shown on the main screen.
        assertTrue(texts(main.getWindow().getDecorView()).contains("樱花动漫"));
        // The served version 105 is newer than the app's 104.
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog title carries the served version name.
        assertEquals("有更新 v3.2.2", update.getTitleView().getText().toString());
    }

    @Test
    public void mainScreenHostsTheTabsAndOpensLogin() {
        launchApp();
        MainActivity main = next(MainActivity.class);
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("首页", "用户投稿")));

        // An EventBus post with that tag moves the pager to the contribution tab at index 1.
        EventBus.getDefault().post("", "TO_USER_CONTRIBUTION");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        // The user menu with no stored user leads to login.
        shadowOf(main).clickMenuItem(R.id.action_user);
        next(LoginActivity.class);
    }

    @Test
    public void failedConfigGoesOnWithStoredConfig() {
        AppConfig stored = new AppConfig();
        // The third entry maps to x4jdmHost, as the before list below shows.
        stored.setHosts(Arrays.asList("http://a.example", "http://b.example", "http://m.x4jdm.stored", "http://c.example"));
        AppConfigStore.saveAppConfig(stored);
        // Every config request now fails with 500.
        server.route("backend.example", "GET", "/config", r -> StandInServer.Response.text(500, "down"));

        // The hosts are static: the next tests get back the ones they had.
        AppConfig before = new AppConfig();
        // Captured before launch so that finally restores the static hosts even when an assertion
        // fails.
        before.setHosts(Arrays.asList(ApiUrls.mainHost, ApiUrls.dmzjcHost, ApiUrls.x4jdmHost, ApiUrls.backupHost));
        try {
            launchApp();
            next(MainActivity.class);

            assertEquals("http://m.x4jdm.stored", ApiUrls.x4jdmHost);
            // The failed request is made twice in all, and the app then goes on with the stored
            // hosts.
            assertEquals(2, server.requests("backend.example", "/config").size());
        } finally {
            // Runs even when the test fails, so a later test never starts with the stored hosts.
            AppConfigStore.updateHosts(before);
        }
    }
}
