package info.privenix.dididh.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.model.AnimeDetailModel;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.AnimeDetail;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.mvp.ui.activity.SearchActivity;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import standin.StandInServer;

/**
 * Tests the anime detail screen: opening it from the home screen, episode and season taps, the
 * download search, collecting, commenting, and the per-site parsers behind AnimeDetailModel. open
 * starts the screen with title and link extras and stores it in activity, which screen, episode,
 * comments and visible all read. openLoaded waits for the third episode label, taken as the sign
 * that the episode list has rendered. collection asks the account API synchronously, so a test can
 * compare what the server stored with the toolbar state.
 */
public class AnimeDetailTest extends AppTestCase {
    /**
     * The detail link shared with BannerAdTest; the server serves this page under the title the
     * tests open it with.
     */
    static final String LINK = "http://www.dilidili.one/anime/a2/";

    AnimeDetailActivity activity;

    /** Opens the detail screen as AppUtils.openDetail does. */
    void open(String title, String link) {
        activity = (AnimeDetailActivity) start(new Intent(app(), AnimeDetailActivity.class)
                .putExtra("title", title).putExtra("link", link));
    }

    void openLoaded(String title, String link) {
        open(title, link);
        waitUntil(() -> screen().contains("第03集"));
    }

    List<String> screen() {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Searches the episode flow layout's children by their text and fails with the episode name if
     * none matches, so a missing episode shows plainly instead of as a null pointer.
     */
    View episode(String name) {
        // findViewById on the RecyclerView returns the first view with this id among its bound
        // rows.
        ViewGroup episodes = ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewById(R.id.qfl_episode);
        for (int i = 0; i < episodes.getChildCount(); i++) {
            if (texts(episodes.getChildAt(i)).contains(name)) return episodes.getChildAt(i);
        }
        throw new AssertionError("no episode " + name);
    }

    /**
     * The page's RecyclerView uses the CommentAdapter, so comments are read from the adapter of
     * the whole detail list.
     */
    CommentAdapter comments() {
        return (CommentAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    boolean visible(int item) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    /**
     * The null second argument asks for the first page. blockingFirst waits for the response so
     * the caller gets a plain list.
     */
    List<CollectItem> collection(UserInfo user) {
        return ApiClient.getInstance().create(AccountApi.class).getCollects(user.getUid(), null).blockingFirst().getResults();
    }

    @Test
    public void aHomeItemOpensTheDetailWithEpisodesThatOpenThePlayScreen() {
        launchApp();
        MainActivity main = next(MainActivity.class);
        // The link the home hands out for this anime (HomeTest).
        AppUtils.openDetail(main, "星之旅人", "http://m.x4jdm.example/dm/a1.html");
        activity = next(AnimeDetailActivity.class);
        waitUntil(() -> screen().contains("第03集"));

        assertTrue(screen().containsAll(Arrays.asList("星之旅人", "日本", "2019", "冒险 奇幻", "少年踏上寻找星星碎片的旅程。", "第01集")));
        // The detail page was fetched once from the site's own host.
        assertEquals(1, server.requests("m.x4jdm.example", "/dm/a1.html").size());

        // Tapping an episode starts the play screen with the anime title and the episode's
        // play-page link.
        episode("第02集").performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlayDetailActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals("星之旅人", play.getStringExtra("title"));
        assertEquals("http://m.x4jdm.example/play/a1-1-2.html", play.getStringExtra("link"));

        // The download action opens SearchActivity with the title as the search key and download
        // mode set.
        shadowOf(activity).clickMenuItem(R.id.action_download);
        Intent search = shadowOf(app()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("星之旅人", search.getStringExtra("searchKey"));
        assertTrue(search.getBooleanExtra("isDownload", false));

        // Commenting needs a login.
        activity.findViewById(R.id.fab_comment).performClick();
        // With no stored user, the comment button starts the login screen instead of showing a
        // dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Lets the debounced button take clicks again (ButterKnife keeps that in a static).
        runFor(50);
    }

    @Test
    public void aSeasonTapReloadsTheSameDetailScreen() {
        openLoaded("星之旅人", "http://www.dilidili.one/anime/a1/");
        ViewGroup seasons = ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewById(R.id.qfl_season);
        // Taps the first season entry.
        seasons.getChildAt(0).performClick();

        // next returns this same activity, so the season reloads the screen in place instead of
        // stacking a new one.
        assertEquals(activity, next(AnimeDetailActivity.class));
        // Waits for the intro of anime a5, the anime the tapped season points to.
        waitUntil(() -> screen().contains(server.anime("a5").get("intro").getAsString()));
        // Index 1 is the second backend detail request, made after the first page load, and it
        // carries a5's link.
        assertEquals("http://www.dilidili.one/anime/a5/", server.requests("backend.example", "/mobile/animeDetail").get(1).param("link"));
        episode("第01集").performClick();
        // After the reload, episode taps carry the reloaded anime's link as animeLink.
        assertEquals("http://www.dilidili.one/anime/a5/", shadowOf(app()).getNextStartedActivity().getStringExtra("animeLink"));
    }

    @Test
    public void aLoggedInUserCollectsAndUncollects() {
        UserInfo user = loginUser("collector");
        openLoaded("樱花物语", LINK);
        // The item shown before collecting is action_un_collect. Tapping it adds the anime to the
        // user's collection and shows action_collect; tapping that removes it again.
        waitUntil(() -> visible(R.id.action_un_collect));
        assertFalse(visible(R.id.action_collect));

        shadowOf(activity).clickMenuItem(R.id.action_un_collect);
        waitUntil(() -> visible(R.id.action_collect));
        // The collection on the server holds the opened title and the exact link the screen was
        // opened with.
        assertEquals("樱花物语", collection(user).get(0).getTitle());
        assertEquals(LINK, collection(user).get(0).getUrl());

        shadowOf(activity).clickMenuItem(R.id.action_collect);
        waitUntil(() -> visible(R.id.action_un_collect));
        assertTrue(collection(user).isEmpty());
    }

    @Test
    public void aPostedCommentIsListedAndAnEmptyOneIsNotSent() {
        loginUser("critic");
        openLoaded("樱花物语", LINK);

        activity.findViewById(R.id.fab_comment).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty input shows the prompt on screen and posts nothing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> screen().contains("请输入评论内容!"));
        // GET requests to the comment path may come from loading the list, so only POST requests
        // count as sending a comment.
        assertTrue(server.requests("backend.example", "/comment").stream().noneMatch(r -> r.method.equals("POST")));

        activity.findViewById(R.id.fab_comment).performClick();
        dialog.getInputEditText().setText("樱花好美");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> screen().contains("评论成功!"));
        // The new comment is listed first, under the logged-in user's nickname.
        CommentItem shown = comments().getItem(0);
        assertEquals("critic", shown.getNickname());
        assertEquals("樱花好美", shown.getContent());
        StandInServer.Request post = server.requests("backend.example", "/comment").stream()
                .filter(r -> r.method.equals("POST")).findFirst().get();
        assertEquals(LINK, post.param("link"));
        // The post carries the page link and isDetail sent as the string true.
        assertEquals("true", post.param("isDetail"));

        // Reopened, the page lists it from the server.
        openLoaded("樱花物语", LINK);
        // A second open starts a new activity whose list shows the one comment as read from the
        // server.
        waitUntil(() -> comments().getData().size() == 1);
    }

    @Test
    public void eachSitesDetailPageIsReadByItsParserAndAnUnknownOneShowsTheServersMessage() {
        // Calls the model directly, without any screen, through the shared repository manager.
        AnimeDetailModel model = new AnimeDetailModel(ApiClient.repositoryManager());
        // Each row pairs a site's detail page with the first episode link expected from it. Every
        // site's parser must produce the same title, area, year and three episodes.
        String[][] pages = {
                {"http://m.imomoe.jp/view/a3.html", "http://m.imomoe.jp/player/a3-1-1.html"},
                {ApiUrls.x4jdmHost + "/dm/a3.html", ApiUrls.x4jdmHost + "/play/a3-1-1.html"},
                {"http://www.nicotv.club/video/detail/a3.html", "http://www.nicotv.club/video/play/a3-1-1.html"},
                {"http://www.detailtop.example/detail/a3.html", "http://www.detailtop.example/play/a3-1-1.html"},
                {"http://m.dmzjc.com/view/a3.html", "http://m.dmzjc.com/play/a3-1.html"},
                {"http://m.dilidili.one/anime/a3/", "http://www.dilidili.one/play/a3-1.html"}};
        for (String[] page : pages) {
            AnimeDetail detail = model.getDetail(page[0]).blockingFirst();
            assertEquals(page[0], "钢铁之心", detail.getTitle());
            assertEquals(page[0], "日本", detail.getArea());
            assertEquals(page[0], "2020", detail.getYears());
            assertEquals(page[0], 3, detail.getEpisode().size());
            assertEquals(page[0], page[1], detail.getEpisode().get(0).getLink());
        }
        // Exactly one of the six pages went through the backend animeDetail route; the rest were
        // read from their own hosts.
        assertEquals(1, server.requests("backend.example", "/mobile/animeDetail").size());

        // A link the server has no anime for.
        open("无名", "http://www.dilidili.one/anime/zz/");
        waitUntil(() -> screen().contains("没有找到该番剧"));
        // The spinner is hidden and the generic failure text is absent, so the server's not-found
        // message shows in place of the error path.
        assertEquals(View.GONE, activity.findViewById(R.id.rotateloading).getVisibility());
        assertFalse(screen().contains("数据获取失败，请稍后重试！"));
    }
}
