/*
 * Tests the web player reached from the play screen's action bar: its loading of the page with a
 * Referer, its ad refusal and episode panel, its hand-off of the media to the native player, and
 * casting to a TV. Most tests start from openWebPlayer, which opens the play screen, taps
 * item_play and returns the started PlayerActivity. Assertions read the WebView shadow, the
 * started activities and the actions the server's PlayRoutes recorded.
 */
package info.privenix.dididh.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.Map;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.junit.Test;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.service.PlayProcessService;
import info.privenix.dididh.mvp.ui.activity.NativePlayerActivity;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;
import info.privenix.dididh.util.androidupnp.ui.ScreeningActivity;
import info.privenix.dididh.util.settings.WindowUtils;
import standin.PlayRoutes;

public class WebPlayerTest extends PlayTestCase {

    PlayerActivity openWebPlayer(String link) {
        open(link);
        shadowOf(activity).clickMenuItem(R.id.item_play);
        return next(PlayerActivity.class);
    }

    @Test
    public void opensThePlayPageAndRefusesAds() {
        PlayerActivity web = openWebPlayer(EPISODE_1);
        // Opening the web player also starts PlayProcessService.
        assertEquals(PlayProcessService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://play.dilidili.one/player/a1-1-1.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(EPISODE_1, shadowOf(view).getLastAdditionalHttpHeaders().get("Referer"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // An ad request gets a response with no data, so nothing is fetched, while the video
        // request returns null and loads normally.
        WebResourceResponse refused = client.shouldInterceptRequest(view, request("http://pagead2.googlesyndication.com/pagead/show_ads.js"));
        assertNotNull(refused);
        assertNull(refused.getData());
        assertNull(client.shouldInterceptRequest(view, request("http://video.example/a1/01.mp4")));
        // An app link is blocked, not loaded as a page.
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://play#Intent;scheme=youku;end"));
    }

    /** An episode picked in the panel loads in place, and the panel then marks that episode. */
    @Test
    public void thePanelFollowsAnEpisodeSwitch() {
        PlayerActivity web = openWebPlayer(EPISODE_1);
        web.findViewById(R.id.iv_menu).performClick();
        // The episode panel is a popup opened by iv_menu, and its view is kept so it can be
        // checked again after the switch.
        View episodes = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.qfl_panel_episodes);
        child(episodes, "第02集").performClick();
        WebView view = web.findViewById(R.id.webview);
        waitUntil(() -> "http://play.dilidili.one/player/a1-1-2.html".equals(shadowOf(view).getLastLoadedUrl()));
        // After the switch, episode 1 becomes clickable and episode 2 does not, because the panel
        // marks the current episode by leaving it without a listener.
        assertTrue(child(episodes, "第01集").hasOnClickListeners());
        assertFalse(child(episodes, "第02集").hasOnClickListeners());
    }

    @Test
    public void handsTheMediaToTheNativePlayerAndRecordsThePlay() {
        // With play default set to 2, the media the page yields opens NativePlayerActivity instead
        // of playing in the WebView.
        WindowUtils.setPlayDefault(2);
        PlayerActivity web = openWebPlayer("http://m.imomoe.jp/player/a2-1-2.html");

        PageEngine.load(web.findViewById(R.id.webview));
        NativePlayerActivity nativePlayer = next(NativePlayerActivity.class);
        NormalGSYVideoPlayer player = nativePlayer.findViewById(R.id.video_player);
        waitUntil(() -> GSYVideoManager.instance().isPlaying());
        assertEquals("http://video.example/a2/02.mp4", player.getOriginUrl());
        // The title is the server's name for anime a2, not the "title" extra that open passes.
        assertEquals("樱花物语", player.getTitleTextView().getText().toString());

        // The first action recorded: url is the episode link, value the title, actionKey the
        // rewritten player URL.
        PlayRoutes.Action played = server.routeSet(PlayRoutes.class).actions().get(0);
        assertEquals("http://m.imomoe.jp/player/a2-1-2.html", played.url);
        assertEquals("樱花物语", played.value);
        assertEquals("http://play.dilidili.one/player/a2-1-2.html", played.actionKey);
    }

    @Test
    public void castsThePlayingVideoToTheTv() {
        loginUser("caster");
        open(EPISODE_1);
        playsVideo("http://video.example/a1/01.mp4");

        // iv_tv opens ScreeningActivity, which lists the renderers in the registry by name.
        player.findViewById(R.id.iv_tv).performClick();
        ScreeningActivity cast = next(ScreeningActivity.class);
        assertTrue(texts(cast.getWindow().getDecorView()).contains("DLNA Media Renderer"));
        ListView devices = cast.findViewById(R.id.lv_devices);
        // Tapping the first device sets its transport URI to the playing video and puts it into
        // the PLAYING state.
        shadowOf(devices).performItemClick(0);

        Device tv = Registry.getInstance().getDevices().iterator().next();
        assertEquals("http://video.example/a1/01.mp4", tv.getAVTransportURI());
        assertEquals(Device.PLAYING, tv.getTransportState());
    }

    /**
     * Builds a minimal request: a GET for the given URL that is not for the main frame, is not a
     * redirect, has no gesture and sends no headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }
}
