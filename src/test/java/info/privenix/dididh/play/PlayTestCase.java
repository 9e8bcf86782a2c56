/*
 * Holds the screen and its player in fields that open sets and the other helpers read, so open
 * runs first unless a test fills activity and player itself. playsVideo ties PageEngine's load of
 * the hidden WebView to the moment the player is playing the expected source.
 */
package info.privenix.dididh.play;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.mvp.ui.view.DiVideoPlayer;

/**
 * Opens the play screen as AppUtils.playAnime does (extras "title" and "link"), on Wi-Fi unless a
 * test says otherwise, and lets its hidden WebView load pages through PageEngine.
 */
abstract class PlayTestCase extends AppTestCase {
    /**
     * The episode link most tests open; the backend knows it as anime a1, episode 1.
     */
    static final String EPISODE_1 = "http://www.dilidili.one/play/a1-1.html";

    PlayDetailActivity2 activity;
    DiVideoPlayer player;

    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network info is replaced; its type decides whether the screen treats the
        // connection as mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    void open(String link) {
        Intent intent = new Intent(app(), PlayDetailActivity2.class).putExtra("title", "星之旅人").putExtra("link", link);
        activity = (PlayDetailActivity2) start(intent);
        player = activity.findViewById(R.id.video_player);
        // "第02集" only appears once the play details have arrived and the episode list is drawn.
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("第02集"));
    }

    /** The hidden WebView the play screen puts in its app bar. */
    WebView webView() {
        // Only direct children of R.id.parent are searched, so a WebView nested any deeper gives
        // the AssertionError.
        ViewGroup bar = activity.findViewById(R.id.parent);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof WebView) return (WebView) bar.getChildAt(i);
        }
        throw new AssertionError("no web view");
    }

    void playsVideo(String video) {
        PageEngine.load(webView());
        // Both the source and the playing state are checked, since after a switch the earlier
        // video may still be playing.
        waitUntil(() -> video.equals(player.getCurrentPlayer().getOriginUrl()) && GSYVideoManager.instance().isPlaying());
    }

    /**
     * Returns the first direct child whose text matches exactly; nested views are not searched,
     * and the error lists every text found.
     */
    static TextView child(View parent, String text) {
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(parent));
    }
}
