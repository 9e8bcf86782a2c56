/*
 * Static helpers with no state of their own. Most build an Intent with string extras and start a
 * screen; others read screen facts from resources, or move the play site's cookies in and out of
 * the WebView CookieManager. Helpers without an Activity use ApiClient.getContext(), so they need
 * ApiClient.init to have run.
 */
package info.privenix.dididh.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;

import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.DonateActivity;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity;
import info.privenix.dididh.mvp.ui.activity.NativePlayerActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;

import org.simple.eventbus.EventBus;

/**
 * Opening the app's screens and outside apps, and facts about the device's screen.
 */
public class AppUtils {

    /**
     * The status bar is see-through (QMUIStatusBarHelper.translucent, from Lollipop on), so
     * screens put their own space under it.
     */
    public static boolean isImmersiveEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void exit(Activity activity) {
        // This finishes this activity and those below it in the task that share its affinity.
        activity.finishAffinity();
    }

    /**
     * The detail page of an anime, by its page link.
     */
    public static void openDetail(Activity activity, String title, String link) {
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        // The extra keys "title" and "link" are the contract with the receiving screen, so they
        // must match what it reads.
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    /**
     * The play screen of one episode of an anime.
     */
    public static void playAnime(Activity activity, String title, String cover, String animeLink, String episodeLink) {
        Intent intent = new Intent(activity, PlayDetailActivity2.class);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("animeLink", animeLink);
        // The "link" extra carries the episode's link, while the anime's own page goes under
        // "animeLink".
        intent.putExtra("link", episodeLink);
        activity.startActivity(intent);
    }

    /**
     * A site link: a play page opens the play page screen (which plays through the web player),
     * any other page the detail page.
     */
    public static void openLink(Activity activity, String title, String link) {
        // "/play" may appear anywhere in the link. A null link skips this test and opens the
        // detail screen with a null link.
        if (link != null && link.contains("/play")) {
            Intent intent = new Intent(activity, PlayDetailActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("link", link);
            activity.startActivity(intent);
        } else {
            openDetail(activity, title, link);
        }
    }

    /**
     * Hands the url to an outside app; shows the hint and returns false when none can open it.
     */
    public static boolean openLink(String url, String hint) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because this starts from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApiClient.getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | NullPointerException e) {
            if (hint != null) {
                ToastUtils.getInstance().setMessage(hint).show();
            }
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        // This passes no hint, so a failure is silent, and the result of openLink is dropped.
        openLink(url, null);
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) ApiClient.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // When the clipboard service is unavailable, the text is quietly not copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser always asks the user to pick an app, using "分享到" as its title.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static void launchLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-activity context needs NEW_TASK; an activity context
        // starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMember(Context context) {
        Intent intent = new Intent(context, DonateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean hasNavigationBar() {
        // The framework's "config_showNavigationBar" boolean is looked up by name. An id of 0
        // means it does not exist, and the method then reports no navigation bar.
        int id = ApiClient.getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && ApiClient.getContext().getResources().getBoolean(id);
    }

    public static boolean isTablet() {
        // The size bits of screenLayout are masked out; a large or xlarge size counts as a tablet.
        return (ApiClient.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Hides the status and navigation bars; they come back for a moment on a swipe from the edge.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY, bars revealed by an edge swipe hide again without the app
        // resetting these flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The cookies the play site's pages keep in the WebView (its session), null when there are none.
     */
    public static String getSessionId() {
        // The result has the form CookieManager returns, for example "a=1; b=2", and saveSession
        // takes it back in that same form.
        return CookieManager.getInstance().getCookie(ApiUrls.playHost);
    }

    /**
     * Puts the play site's session back as it was taken by getSessionId, and writes the cookies
     * to storage, as the player's process may end right after.
     */
    public static void saveSession(String session) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (session != null) {
            // Splitting on ";" and trimming turns "a=1; b=2" into "a=1" and "b=2", each set
            // separately for the play host.
            for (String cookie : session.split(";")) {
                cookieManager.setCookie(ApiUrls.playHost, cookie.trim());
            }
        }
        // The flush runs even for a null session, so pending cookie changes still reach storage.
        cookieManager.flush();
    }

    /**
     * The native player on a video url.
     */
    public static void startNativePlayer(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, NativePlayerActivity.class);
        // NativePlayerActivity reads the "url" and "title" extras.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void register(Object subscriber) {
        // This uses the same default EventBus that PlayDetailPanel posts its line and episode
        // choices on.
        EventBus.getDefault().register(subscriber);
    }
}
