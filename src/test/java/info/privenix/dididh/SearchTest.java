/*
 * Drives the search screen end to end against the StandInServer's routes. It covers submitted
 * keywords, paged results in each rule's tab, history and hot words, download mode with magnet
 * results and their dialog, opening a person's works, keywords in traditional characters, leaving
 * out the site of a failed play link, and the switch to the mirror when the magnet site fails. The
 * helpers type into the toolbar SearchView, wait for a pager page's fragment view and pick the
 * backend's own search calls. ApiUrls.useMirror is static, so the tests that touch it put it back
 * to false.
 */
package info.privenix.dididh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.ui.activity.ActorListActivity;
import info.privenix.dididh.mvp.ui.activity.SearchActivity;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.settings.SearchHistory;
import info.privenix.dididh.util.settings.SearchRuleStore;
import standin.SearchRoutes;
import standin.StandInServer;

public class SearchTest extends AppTestCase {

    @Test
    public void searchShowsEachRulesResultsPagesAndKeepsHistory() {
        launchApp();
        MainActivity main = next(MainActivity.class);
        // Waits until launch has stored the seven served rules, because the search screen builds
        // one tab per rule.
        waitUntil(() -> SearchRuleStore.getRules().size() == 7);
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = next(SearchActivity.class);
        // Submits the keyword once; each tab searches it when it is shown.
        submit(search, "海");

        // First rule (the backend's search): two titles, then the person on page 2 when scrolled.
        View first = page(search, 0);
        waitUntil(() -> texts(first).containsAll(Arrays.asList("山海奇谭", "深海回声")));
        RecyclerView list = first.findViewById(R.id.recyclerView);
        // Scrolling to the last item makes the list load its next page, which is where the person
        // result appears.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(first).contains("林海"));
        // Index 1 is the load that the scroll triggered, and it asks for page 1.
        assertEquals("1", searches().get(1).param("page"));

        // A swipe to the second rule searches its site.
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The second tab shows the same titles, served from that site's own search page.
        waitUntil(() -> texts(page(search, 1)).containsAll(Arrays.asList("山海奇谭", "深海回声")));
        // Exactly one request to that site's path, so showing the tab searched once.
        assertEquals(1, server.requests("m.x4jdm.example", "/search/海.html").size());

        // The keyword is logged, kept when the screen pauses and shown the next time.
        waitUntil(() -> server.routeSet(SearchRoutes.class).logged.equals(Arrays.asList("海")));
        // History is written on pause, so it is checked only after a pause is forced.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        assertEquals(Arrays.asList("海"), SearchHistory.getHistory());
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity again = next(SearchActivity.class);
        // The history list and the hot-word list fill separately, so the test waits for both in
        // one condition.
        waitUntil(() -> texts(again.findViewById(R.id.qfl_his)).contains("海")
                && texts(again.findViewById(R.id.qfl_hot)).contains("猫咪食堂"));
    }

    @Test
    public void downloadModeListsMagnetsWithTheirDialogAndLeavesTheHistory() {
        // Static switch reset so the magnet search starts on the primary site.
        ApiUrls.useMirror = false;
        // A stored history entry, which must come back after pause as exactly these two keywords,
        // with no download keyword added.
        SearchHistory.addHistory("云海@#@橘猫邮差");
        // AnimeDetailActivity's download menu item.
        SearchActivity search = (SearchActivity) start(new Intent(app(), SearchActivity.class)
                .putExtra("searchKey", "山海奇谭").putExtra("isDownload", true));
        View results = page(search, 0);
        waitUntil(() -> texts(results).contains("[星光字幕组] 山海奇谭 第03集 [1080P]"));
        // Download mode shows a single tab, not one per rule.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewPager)).getAdapter().getCount());

        ((RecyclerView) results.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a result opens this dialog, whose second action copies the magnet link.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("第三方应用下载", "复制磁力链接"), Arrays.asList(dialog.getItems().toArray()));
        // The dialog's list binds its rows later, so the test waits for the row before tapping it.
        waitUntil(() -> dialog.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("magnet:?xt=urn:btih:"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        // The download search left the history as it was.
        assertEquals(Arrays.asList("云海", "橘猫邮差"), SearchHistory.getHistory());
    }

    @Test
    public void personResultOpensTheirWorks() {
        // No excludeLink, so every served rule gets a tab.
        SearchActivity search = openSearch(null);
        submit(search, "林");
        View first = page(search, 0);
        waitUntil(() -> texts(first).contains("林海"));
        ((RecyclerView) first.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();

        // Tapping the person result starts ActorListActivity.
        ActorListActivity actors = next(ActorListActivity.class);
        waitUntil(() -> texts(actors.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("山海奇谭", "深海回声")));
        // The person's page link reaches the backend's /actor route as the link parameter.
        assertEquals("http://www.dilidili.one/cast/p1/", server.requests("backend.example", "/actor").get(0).param("link"));
    }

    @Test
    public void traditionalKeywordIsSimplifiedAndNoMatchShowsTheHint() {
        SearchActivity search = openSearch(null);
        // The keyword is given in traditional characters.
        submit(search, "山海奇譚");
        waitUntil(() -> texts(page(search, 0)).contains("山海奇谭"));
        // The first backend search already carries the simplified form.
        assertEquals("山海奇谭", searches().get(0).param("key"));

        submit(search, "无此番剧");
        // The no-result hint is searched over the whole window, not just the page.
        waitUntil(() -> texts(search.getWindow().getDecorView()).contains("什么都没有, 减少几个字再搜索看看吧!"));
        // Coming back to the tab does not search the same keyword again.
        ViewPager pager = search.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        runFor(300);
        pager.setCurrentItem(0);
        runFor(300);
        // Two searches in all, one per submitted keyword: leaving the tab and coming back keeps
        // the loaded result.
        assertEquals(2, searches().size());
    }

    @Test
    public void playFailedLinkLeavesItsOwnSiteOut() {
        // The excluded link is on the x4jdm host, so that site's tab is dropped.
        SearchActivity search = openSearch(ApiUrls.x4jdmHost + "/play/a4-1.html");
        submit(search, "海");
        List<String> tabs = texts(search.findViewById(R.id.tabSegment));
        assertFalse(tabs.contains("新视界"));
        assertTrue(tabs.containsAll(Arrays.asList("嘀哩", "樱花")));
        // Seven served rules minus the excluded one.
        assertEquals(6, ((ViewPager) search.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The second page is now the yinghua site.
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil(() -> texts(page(search, 1)).contains("深海回声"));
    }

    @Test
    public void failingMagnetSiteSwitchesToTheMirrorOnlyOnce() {
        ApiUrls.useMirror = false;
        // The primary magnet site answers 500, so the results shown must come from the mirror.
        server.route(SearchRoutes.DMHY, "GET", "/topics/list", r -> StandInServer.Response.text(500, "down"));
        SearchActivity search = (SearchActivity) start(new Intent(app(), SearchActivity.class)
                .putExtra("searchKey", "深海").putExtra("isDownload", true));
        waitUntil(() -> texts(page(search, 0)).contains("[星光字幕组] 深海回声 第01集 [1080P]"));

        // When the mirror fails too, the search gives up instead of retrying.
        server.route(SearchRoutes.PHP, "GET", "/search.php", r -> StandInServer.Response.text(500, "down"));
        // Reset so the second screen also starts from the primary site.
        ApiUrls.useMirror = false;
        start(new Intent(app(), SearchActivity.class).putExtra("searchKey", "山海").putExtra("isDownload", true));
        // Two mirror requests: one from each screen.
        waitUntil(() -> server.requests(SearchRoutes.PHP, "/search.php").size() == 2);
        runFor(1000);
        // Two primary attempts, one per screen, and still two mirror requests a second later: no
        // screen retried after both sites failed.
        assertEquals(2, server.requests(SearchRoutes.DMHY, "/topics/list").size());
        assertEquals(2, server.requests(SearchRoutes.PHP, "/search.php").size());
        // Reset for later tests, since the switch is static and the failed search may have changed
        // it.
        ApiUrls.useMirror = false;
    }

    /** The search screen over the served rules, as the play screen opens it (or the main screen, without a link). */
    private SearchActivity openSearch(String excludeLink) {
        // The served rules are saved directly, so these tests skip the main screen's launch.
        List<SearchRule> rules = Arrays.asList(ApiClient.getGson().fromJson(
                server.data().getAsJsonObject("search").get("rules"), SearchRule[].class));
        SearchRuleStore.saveRules(rules);
        Intent intent = new Intent(app(), SearchActivity.class);
        if (excludeLink != null) {
            intent.putExtra("excludeLink", excludeLink);
        }
        return (SearchActivity) start(intent);
    }

    /** Types the keyword into the toolbar's search view and submits it. */
    private static void submit(Activity activity, String keyword) {
        // Waits until a SearchView exists anywhere in the window, then submits through it.
        waitUntil(() -> find(activity.getWindow().getDecorView(), SearchView.class) != null);
        // The second argument submits the query, as the keyboard's search key does.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery(keyword, true);
        // A short run lets the submit's posted work start.
        runFor(100);
    }

    /** The view of the pager's page at that position. */
    private static View page(SearchActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Waits until the pager has that many pages and the fragment at the position has created
        // its view.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The backend searches the app made (not its hot words or log), oldest first. */
    private List<StandInServer.Request> searches() {
        List<StandInServer.Request> found = new ArrayList<>();
        // The exact path check drops the other calls returned for this path, such as the hot words
        // and the log.
        for (StandInServer.Request r : server.requests("backend.example", "/search")) {
            if (r.path.equals("/search")) {
                found.add(r);
            }
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first: returns the first match in child order, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
