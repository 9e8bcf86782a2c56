/*
 * Checks when the banner ad on the detail and play screens is set up, and that a banner click is
 * recorded for the day. open starts a screen with a title and a link, waits for a text that shows
 * the page has loaded, and returns the screen's AdView. A null ad listener is taken as the sign
 * that no ad load was started.
 */
package info.privenix.dididh.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.AdClickRecord;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.settings.AppConfigStore;
import info.privenix.dididh.util.settings.UserManager;

public class BannerAdTest extends AppTestCase {

    AdView open(Class<? extends Activity> screen, String link, String loaded) {
        Activity activity = start(new Intent(app(), screen).putExtra("title", "樱花物语").putExtra("link", link));
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(loaded));
        return activity.findViewById(R.id.adView);
    }

    @Test
    public void theDetailBannerLoadsOnlyForALoggedInUserAndADaysClickIsRecorded() {
        AdView none = open(AnimeDetailActivity.class, AnimeDetailTest.LINK, "第03集");
        // Allows 300 ms for any delayed ad setup to run before checking that none happened.
        runFor(300);
        assertNull(none.getAdListener());

        loginUser("viewer");
        AdView ad = open(AnimeDetailActivity.class, AnimeDetailTest.LINK, "第03集");
        waitUntil(() -> ad.getAdListener() != null);
        runFor(100);
        // The stand-in serves no ad, so the banner stays hidden.
        assertEquals(View.GONE, ad.getVisibility());
        ad.getAdListener().onAdClicked();
        // The banner is clicked twice on the same day. The record found under today's formatted
        // date must show the banner click.
        ad.getAdListener().onAdClicked();
        AdClickRecord record = ApiClient.getDatabase().getAdClickDao().findByDate(DateUtils.formatDate(System.currentTimeMillis()));
        assertTrue(record.getClickBannerAd());
    }

    @Test
    public void thePlayBannerLoadsOnlyWhenAdsAreOnForANonVipUser() {
        // Switches ads on in the stored app config, which the play banner needs in addition to the
        // user check.
        AppConfigStore.saveAdFlag(true);
        UserInfo user = loginUser("viewer");
        AdView ad = open(PlayDetailActivity2.class, "http://www.dilidili.one/play/a2-1.html", "第02集");
        waitUntil(() -> ad.getAdListener() != null);

        // The only change before the second open is that the same user is made VIP and saved.
        user.setVip(true);
        UserManager.saveUser(user);
        AdView none = open(PlayDetailActivity2.class, "http://www.dilidili.one/play/a2-1.html", "第02集");
        runFor(300);
        assertNull(none.getAdListener());
    }
}
