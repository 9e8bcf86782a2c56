package info.privenix.dididh.detail;

import static org.junit.Assert.assertEquals;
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
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.settings.AppConfigStore;
import info.privenix.dididh.util.settings.UserManager;

public class BannerAdTest extends AppTestCase {

    Activity open() {
        Activity activity = start(new Intent(app(), AnimeDetailActivity.class)
                .putExtra("title", "樱花物语").putExtra("link", AnimeDetailTest.LINK));
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("第03集"));
        return activity;
    }

    @Test
    public void theBannerLoadsOnlyWhenAdsAreOnForANonVipUserAndADaysClickIsRecorded() {
        AppConfigStore.saveAdFlag(true);
        UserInfo user = loginUser("viewer");
        AdView ad = open().findViewById(R.id.adView);
        waitUntil(() -> ad.getAdListener() != null);
        runFor(100);
        // The stand-in serves no ad, so the banner stays hidden.
        assertEquals(View.GONE, ad.getVisibility());
        ad.getAdListener().onAdClicked();
        ad.getAdListener().onAdClicked();
        AdClickRecord record = ApiClient.getDatabase().getAdClickDao().findByDate(DateUtils.formatDate(System.currentTimeMillis()));
        assertTrue(record.getClickBannerAd());

        user.setVip(true);
        UserManager.saveUser(user);
        AdView none = open().findViewById(R.id.adView);
        runFor(300);
        assertEquals(null, none.getAdListener());
    }
}
