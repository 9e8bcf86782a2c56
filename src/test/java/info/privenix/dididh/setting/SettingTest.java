/*
 * Tests the settings and main screens: theme, data source, update check, toggles and launcher
 * icon. Each test reaches screens through fromMain, which keeps one MainActivity and starts the
 * others from its toolbar menu. Choices are made in MaterialDialog lists through pick, and the
 * results are read back from the config classes, the views, the server's recorded requests and the
 * package manager.
 */
package info.privenix.dididh.setting;

import static info.privenix.dididh.account.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.ui.activity.AboutActivity;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.mvp.ui.activity.SettingActivity;
import info.privenix.dididh.mvp.ui.activity.TaskActivity;
import info.privenix.dididh.util.settings.DataSourceConfig;
import info.privenix.dididh.util.settings.DisplayConfig;
import info.privenix.dididh.util.settings.ThemeConfig;
import info.privenix.dididh.util.settings.VipConfig;
import standin.BackendRoutes;
import standin.StandInServer.Response;

public class SettingTest extends AppTestCase {

    /**
     * Created lazily by fromMain and then reused, so every screen in a test starts from the same
     * main screen; a test that assigns it itself, as after recreate, makes fromMain use that
     * instance.
     */
    private MainActivity main;

    private <T extends Activity> T fromMain(int item, Class<T> screen) {
        if (main == null) main = (MainActivity) start(new Intent(app(), MainActivity.class));
        // The menu item is passed straight to onOptionsItemSelected, and next returns the activity
        // it started.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(item));
        return next(screen);
    }

    /** Taps row n of the list the latest dialog shows. */
    private static MaterialDialog pick(int n) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // The dialog's list is measured and laid out by hand at a fixed size, because without it
        // there is no view holder to find; row n must fit within the 4000 pixels.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        return dialog;
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolves colorPrimary from the activity's own theme, which shows whether a screen
        // started after the switch got the new theme.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void themeSwitchRecoloursTheMainScreenAndThemesTheNextScreens() {
        loginUser("小明");
        SettingActivity setting = fromMain(R.id.action_setting, SettingActivity.class);
        click(setting, R.id.rl_theme);
        // Row 1 is the pink theme: the config becomes 1, the label updates and the open main
        // toolbar is recoloured without a restart.
        pick(1);
        int pink = app().getResources().getColor(R.color.colorToolbar_pink);
        assertEquals(1, ThemeConfig.getTheme());
        assertEquals("哔哩粉", ((TextView) setting.findViewById(R.id.tv_color)).getText().toString());
        assertEquals(pink, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());

        assertEquals(pink, primaryColor(fromMain(R.id.action_task, TaskActivity.class)));
        AboutActivity about = fromMain(R.id.action_about, AboutActivity.class);
        assertEquals(pink, primaryColor(about));
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_content)));
    }

    @Test
    public void dataSourceSwitchReloadsTheHomeAndTheMemberSourceNeedsLogin() {
        SettingActivity setting = fromMain(R.id.action_setting, SettingActivity.class);
        click(setting, R.id.fl_switch_source);
        // Row 3 stores source 2 and also opens the login screen, since that source needs login.
        pick(3);
        next(LoginActivity.class);
        assertEquals(2, DataSourceConfig.getDataSource());

        click(setting, R.id.fl_switch_source);
        pick(1);
        assertEquals(1, DataSourceConfig.getDataSource());
        assertEquals("动漫之家", ((TextView) setting.findViewById(R.id.tv_source)).getText().toString());
        // Switching to source 1 reloads the home from m.dmzj.example, and exactly one request to
        // "/" is expected.
        waitUntil(() -> server.requests("m.dmzj.example", "/").size() == 1);
    }

    @Test
    public void theMainTitleSwitchesTheSourceAndTheEventsReachTheRestoredTabs() {
        MainActivity first = (MainActivity) start(new Intent(app(), MainActivity.class));
        // The main screen is recreated so that its tabs are restored, and the checks below show
        // that events still reach them.
        main = (MainActivity) recreate(first);
        Toolbar title = main.findViewById(R.id.toolbar);
        assertEquals("樱花动漫", title.getTitle().toString());
        // The title shows the current source name, and tapping it opens the same source list as
        // the settings screen.
        title.performClick();
        pick(3);
        next(LoginActivity.class);
        assertEquals(2, DataSourceConfig.getDataSource());

        title.performClick();
        pick(1);
        assertEquals("动漫之家", title.getTitle().toString());
        waitUntil(() -> server.requests("m.dmzj.example", "/").size() == 1);

        loginUser("小明");
        click(fromMain(R.id.action_setting, SettingActivity.class), R.id.rl_theme);
        pick(1);
        int pink = app().getResources().getColor(R.color.colorToolbar_pink);
        // A theme chosen on the settings screen recolours view_top on the recreated main screen.
        assertEquals(pink, ((ColorDrawable) main.findViewById(R.id.view_top).getBackground()).getColor());
    }

    @Test
    public void updateCheckOffersTheServedVersionAndSavesTheServedValues() {
        SettingActivity setting = fromMain(R.id.action_setting, SettingActivity.class);
        click(setting, R.id.fl_check_update);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The server offers version 3.2.2, and the same response sets the VIP price to "18".
        assertEquals("有更新 v3.2.2", dialog.getTitleView().getText().toString());
        assertEquals("18", VipConfig.getVipPrice());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        // The positive button opens the download URL through an intent and closes the dialog.
        assertEquals("http://www.animeapp.example/download/dididh-3.2.2.apk", open.getDataString());
        assertFalse(dialog.isShowing());

        // The same version as the app's: no dialog, the up-to-date message.
        server.route(BackendRoutes.HOST, "GET", "/checkVersion", r -> Response.json(new JsonParser().parse(
                "{\"updateInfo\":{\"version_code\":104,\"version_name\":\"3.2.1\"}}")));
        click(setting, R.id.fl_check_update);
        waitUntil(() -> texts(setting.getWindow().getDecorView()).contains("已是最新版本!"));
        // Two requests show that the second check asked the server again instead of reusing the
        // first answer.
        assertEquals(2, server.requests(BackendRoutes.HOST, "/checkVersion").size());
    }

    @Test
    public void togglesPersistThemeNeedsLoginAndTheIconSwitchFlipsTheLauncherEntries() {
        SettingActivity setting = fromMain(R.id.action_setting, SettingActivity.class);
        // Each row toggles its checkbox, and the reopened screen shows that both settings were
        // saved.
        click(setting, R.id.rl_comment);
        click(setting, R.id.rl_wifi_warn);
        assertFalse(DisplayConfig.isShowComment());
        setting.finish();
        SettingActivity again = fromMain(R.id.action_setting, SettingActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.cb_comment)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_wifi_warn)).isChecked());

        // Without login, the theme row opens the login screen instead of the picker.
        click(again, R.id.rl_theme);
        next(LoginActivity.class);

        loginUser("小明");
        click(again, R.id.rl_logo);
        // Icon row 1 disables the sp1 launcher alias and enables sp2.
        pick(1);
        PackageManager pm = app().getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app(), "info.privenix.dididh.ati.sp1")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app(), "info.privenix.dididh.ati.sp2")));
    }
}
