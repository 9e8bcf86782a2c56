/*
 * Tests the play screen, PlayDetailActivity2, against the routes of the test server. Each test
 * opens an episode through PlayTestCase.open, which waits for the episode list. It then calls
 * playsVideo, so that PageEngine serves the hidden WebView's page and the player starts.
 * Assertions read the WebView's last loaded URL, the player's source and the requests the server
 * recorded. The player and its child views are read only after open, because open is what fills
 * the activity and player fields.
 */
package info.privenix.dididh.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.CollectionActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;
import standin.StandInServer;

public class PlayDetailTest extends PlayTestCase {

    @Test
    public void loadsThePlayPageAndPlaysItsVideo() {
        open(EPISODE_1);

        assertTrue(texts(activity.getWindow().getDecorView()).contains("少年踏上寻找星星碎片的旅程。"));
        assertEquals("http://play.dilidili.one/player/a1-1-1.html", shadowOf(webView()).getLastLoadedUrl());
        assertEquals(EPISODE_1, shadowOf(webView()).getLastAdditionalHttpHeaders().get("Referer"));
        playsVideo("http://video.example/a1/01.mp4");
        // Index 0 is the first playDetail request of this test, and it carries the opened episode
        // link as "link".
        assertEquals(EPISODE_1, server.requests("backend.example", "/mobile/playDetail").get(0).param("link"));
    }

    /** Before the play page has loaded, the full-screen line switch opens nothing. */
    @Test
    public void theLineSwitchWaitsForThePlayPage() {
        // With the detail request failing, the episode list is never drawn and the play page is
        // never loaded.
        server.route("backend.example", null, "/mobile/playDetail", r -> StandInServer.Response.text(500, "down"));
        // The screen is started by hand because open would wait forever for "第02集", which a failed
        // detail request never shows.
        activity = (PlayDetailActivity2) start(new Intent(app(), PlayDetailActivity2.class).putExtra("title", "星之旅人").putExtra("link", EPISODE_1));
        waitUntil(() -> !server.requests("backend.example", "/mobile/playDetail").isEmpty());
        player = activity.findViewById(R.id.video_player);
        player.findViewById(R.id.fullscreen).performClick();
        // tv_switch exists only on the full-window player, hence the fullscreen click first; with
        // no play page yet it must not open a popup.
        player.getFullWindowPlayer().findViewById(R.id.tv_switch).performClick();
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void switchesLineAndEpisodeInPlace() {
        open(EPISODE_1);
        playsVideo("http://video.example/a1/01.mp4");

        child(player.findViewById(R.id.qfl_lines), "线路2").performClick();
        assertEquals("http://play.dilidili.one/player/a1-2-1.html", shadowOf(webView()).getLastLoadedUrl());
        playsVideo("http://video.example/a1/01.m3u8");

        child(activity.findViewById(R.id.qfl_episode), "第02集").performClick();
        waitUntil(() -> "http://play.dilidili.one/player/a1-1-2.html".equals(shadowOf(webView()).getLastLoadedUrl()));
        playsVideo("http://video.example/a1/02.mp4");

        player.findViewById(R.id.fullscreen).performClick();
        player.getFullWindowPlayer().findViewById(R.id.tv_switch).performClick();
        View panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        child(panel.findViewById(R.id.qfl_panel_lines), "线路2").performClick();
        playsVideo("http://video.example/a1/02.m3u8");
    }

    @Test
    public void recordsThePlayedEpisodeInHistory() {
        // The uid is kept to check that the history request names the logged-in user.
        int uid = loginUser("viewer").getUid();
        open(EPISODE_1);
        playsVideo("http://video.example/a1/01.mp4");

        // The history request is sent only after playback starts and off the test thread, so the
        // test waits until it is recorded.
        waitUntil(() -> !server.requests("backend.example", "/account/history").isEmpty());
        StandInServer.Request history = server.requests("backend.example", "/account/history").get(0);
        assertEquals(String.valueOf(uid), history.param("uid"));
        assertEquals("星之旅人", history.param("title"));
        assertEquals("第01集", history.param("playTitle"));
        assertEquals(EPISODE_1, history.param("playUrl"));
        // The "url" is the anime page derived from the episode link: play/a1-1.html gives
        // anime/a1/.
        assertEquals("http://www.dilidili.one/anime/a1/", history.param("url"));
    }

    @Test
    public void collectsAndComments() {
        loginUser("fan");
        open(EPISODE_1);
        View collect = player.findViewById(R.id.iv_collect);
        // The collect icon stays hidden until the play details have arrived, so clicking it any
        // earlier would reach nothing.
        waitUntil(() -> collect.getVisibility() == View.VISIBLE);

        collect.performClick();
        waitUntil(() -> !server.requests("backend.example", "/account/collect").isEmpty());
        StandInServer.Request collected = server.requests("backend.example", "/account/collect").get(0);
        assertEquals("POST", collected.method);
        assertEquals("http://www.dilidili.one/anime/a1/", collected.param("url"));

        activity.findViewById(R.id.fab_comment).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("第一集真好看");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> texts(activity.findViewById(R.id.recyclerView)).contains("第一集真好看"));
        // Index 1 because another /comment request was recorded before this one; the second one is
        // the POST of the new comment.
        StandInServer.Request comment = server.requests("backend.example", "/comment").get(1);
        assertEquals("POST", comment.method);
        assertEquals(EPISODE_1, comment.param("link"));
        // "false" marks a comment made on the play screen rather than on a detail screen.
        assertEquals("false", comment.param("isDetail"));
    }

    @Test
    public void theActionBarCollectsTheAnimeTheScreenWasOpenedFromAndOpensTheWebPlayer() {
        loginUser("fan");
        // A scraped detail page, whose play pages name no anime, opens the episode.
        String link = "http://m.imomoe.jp/view/a1.html";
        AnimeDetailActivity detail = (AnimeDetailActivity) start(new Intent(app(), AnimeDetailActivity.class)
                .putExtra("title", "星之旅人").putExtra("link", link));
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("第02集"));
        child(detail.findViewById(R.id.qfl_episode), "第01集").performClick();
        // The play screen opened from the detail screen is read back through next, so it is the
        // one that got the detail link.
        activity = next(PlayDetailActivity2.class);
        Menu bar = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        // action_un_collect is the item shown while the anime is not collected; clicking it
        // collects and swaps in action_collect.
        waitUntil(() -> bar.findItem(R.id.action_un_collect).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_un_collect);
        waitUntil(() -> bar.findItem(R.id.action_collect).isVisible());
        StandInServer.Request collected = server.requests("backend.example", "/account/collect").get(0);
        assertEquals(link, collected.param("url"));
        // The collected URL is the detail link the screen was opened from, and the cover is the
        // server's record for a1, not anything on the play page.
        assertEquals(server.anime("a1").get("cover").getAsString(), collected.param("cover"));

        shadowOf(activity).clickMenuItem(R.id.item_play);
        // The web player gets a PlayDetail whose anime link is still the detail page's, so a later
        // collect there targets the same anime.
        assertEquals(link, ((PlayDetail) next(PlayerActivity.class).getIntent().getSerializableExtra("playDetail")).getAnimeLink());

        RecyclerView rows = start(new Intent(app(), CollectionActivity.class)).findViewById(R.id.recyclerView);
        // The collection list loads asynchronously, and the row's view holder stays null until it
        // is bound.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        // A collected row opens the detail screen with the collected link, closing the loop back
        // to where the episode was picked.
        assertEquals(link, next(AnimeDetailActivity.class).getIntent().getStringExtra("link"));
    }
}
