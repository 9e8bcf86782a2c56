/*
 * Covers the play-page rules of each site, the mobile-data warning with resume of the position,
 * the failure hint for an episode the backend does not know, and the older PlayDetailActivity path
 * into the web player. All tests reuse PlayTestCase, which starts each one on Wi-Fi.
 */
package info.privenix.dididh.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;
import info.privenix.dididh.util.AppUtils;

public class PlayRulesTest extends PlayTestCase {

    /** Each site's play page: its parser selects the episode and finds both lines, its filter the video. */
    @Test
    public void everySitesPlayPageSelectsTheEpisodeAndPlaysIt() {
        // The host is a static field, so it is set before open, and the x4jdm link below then
        // matches that site's rules.
        ApiUrls.x4jdmHost = "http://m.x4jdm.tv";
        // Every link names episode 2 of anime a3; the dmzjc link carries no line number.
        String[] links = {"http://www.nicotv.club/video/play/a3-1-2.html", "http://www.detailtop.example/play/a3-1-2.html",
                "http://m.imomoe.jp/player/a3-1-2.html", "http://m.dmzjc.com/play/a3-2.html", "http://m.x4jdm.tv/play/a3-1-2.html"};
        for (String link : links) {
            open(link);
            // The current episode's chip has no click listener while the others do, so an
            // unclickable "第02集" shows that the parser selected episode 2.
            assertFalse(link, child(activity.findViewById(R.id.qfl_episode), "第02集").hasOnClickListeners());
            assertTrue(link, child(activity.findViewById(R.id.qfl_episode), "第01集").hasOnClickListeners());
            assertEquals(link, 2, ((android.view.ViewGroup) player.findViewById(R.id.qfl_lines)).getChildCount());
            playsVideo("http://video.example/a3/02.mp4");
        }
    }

    @Test
    public void asksFirstOnMobileDataAndResumesWhereLeft() {
        network(ConnectivityManager.TYPE_MOBILE);
        // Built by hand, without a title, so that the controller can later take this screen
        // through pause, stop and destroy.
        ActivityController<PlayDetailActivity2> first = Robolectric.buildActivity(PlayDetailActivity2.class,
                new Intent(app(), PlayDetailActivity2.class).putExtra("link", EPISODE_1)).setup();
        activity = first.get();
        player = activity.findViewById(R.id.video_player);
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("第02集"));
        // On mobile data the loaded page raises a warning dialog instead of starting playback.
        PageEngine.load(webView());
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertFalse(GSYVideoManager.instance().isPlaying());
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> GSYVideoManager.instance().isPlaying());
        // Lets playback run long enough for the position to be above zero.
        runFor(1500);
        long left = GSYVideoManager.instance().getCurrentPosition();
        assertTrue(left > 0);
        // Destroying the first screen is what records where playback stopped; the second open on
        // Wi-Fi must start at or after that position.
        first.pause().stop().destroy();

        network(ConnectivityManager.TYPE_WIFI);
        open(EPISODE_1);
        playsVideo("http://video.example/a1/01.mp4");
        assertTrue(GSYVideoManager.instance().getCurrentPosition() >= left);
    }

    @Test
    public void anEpisodeTheServiceDoesNotKnowShowsTheFailureHint() {
        // Episode zz is not known to the backend, so the test waits for the hint in the player
        // instead of for the episode list.
        activity = (PlayDetailActivity2) start(new Intent(app(), PlayDetailActivity2.class).putExtra("link", "http://www.dilidili.one/play/zz-1.html"));
        waitUntil(() -> texts(activity.findViewById(R.id.video_player)).contains("解析好像失败啦，换个线路试试吧..."));
    }

    @Test
    public void olderPlayScreenShowsTheDetailAndPlaysInTheWebPlayer() {
        // openLink from a plain activity leads to the older PlayDetailActivity rather than to
        // PlayDetailActivity2.
        AppUtils.openLink(Robolectric.setupActivity(Activity.class), "星之旅人", EPISODE_1);
        PlayDetailActivity older = next(PlayDetailActivity.class);
        waitUntil(() -> texts(older.getWindow().getDecorView()).contains("第02集"));
        assertTrue(texts(older.getWindow().getDecorView()).contains("少年踏上寻找星星碎片的旅程。"));

        older.findViewById(R.id.btn_play).performClick();
        PlayerActivity web = next(PlayerActivity.class);
        // The older screen's play button hands off to the web player, which loads the same
        // rewritten a1-1-1 URL.
        assertEquals("http://play.dilidili.one/player/a1-1-1.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
