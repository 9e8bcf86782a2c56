/*
 * Drives the anime "more" list screen against the test server for three kinds of site, and checks
 * which list pages it requests and when it stops. Each test opens the screen with the same title
 * and link extras the home sends. It waits until the list holds the five JAPANESE titles, then
 * scrolls or pulls to start more loads. paths() reads the server's per-host request log, in call
 * order, so the tests can assert the exact page URLs asked for.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.ui.activity.yinhua.AnimeMoreActivity;
import standin.StandInServer.Response;

public class AnimeMoreTest extends AppTestCase {
    /**
     * The titles all of a site's list pages give together. Every test waits for exactly this list,
     * so a change to the fixture affects all four.
     */
    private static final List<String> JAPANESE = Arrays.asList("星之旅人", "樱花物语", "钢铁之心", "猫咪食堂", "时光邮局");

    /** The home's "more" of 日本动漫 (x4jdm): the first page, then the second as the list's end shows. */
    @Test
    public void moreListLoadsItsSecondPage() {
        AnimeMoreActivity more = open("日本动漫", ApiUrls.x4jdmHost + "/list/jp/");
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // Equality with the full list is only reached once the second page has been appended too,
        // so this waits for both loads.
        waitUntil(() -> Lists.titles(list).equals(JAPANESE));
        assertEquals("日本动漫", ((Toolbar) more.findViewById(R.id.toolbar)).getTitle().toString());
        // paths() takes a host without its scheme, so the scheme is stripped here. The second
        // entry shows this site numbers its next page as index-2.html.
        assertEquals(Arrays.asList("/list/jp/", "/list/jp/index-2.html"), paths(ApiUrls.x4jdmHost.replace("http://", "")));
        assertTrue(texts(list).contains("星之旅人"));
    }

    /** A gallery site's list ends where its last-page link points, without asking for a third page. */
    @Test
    public void galleryListStopsAtItsLastPage() {
        AnimeMoreActivity more = open("日本动漫", "http://m.imomoe.jp/list/jp.html");
        RecyclerView list = more.findViewById(R.id.recyclerView);
        waitUntil(() -> Lists.titles(list).equals(JAPANESE));
        // Lets pending work settle before scrolling, so the end-of-list load starts after the
        // first fetch is done.
        runFor(300);
        // The last adapter position includes the load-more row, so scrolling there makes the
        // adapter ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(list).contains("没有更多了"));
        // Only two pages are requested: the page's last-page link ends the list before a third
        // request.
        assertEquals(Arrays.asList("/list/jp.html", "/list/jp_2.html"), paths("m.imomoe.jp"));
    }

    /** A nicotv list always asks one page more: past its last the site lists no items, so no error row shows. */
    @Test
    public void nicotvListEndsPastItsLastPageWithoutAnError() {
        AnimeMoreActivity more = open("日本动漫", ApiUrls.nicotvHost + "/video/type3/jp/order-addtime.html");
        RecyclerView list = more.findViewById(R.id.recyclerView);
        waitUntil(() -> Lists.titles(list).equals(JAPANESE));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // This site is asked once past its last page, which is page 3 here.
        waitUntil(() -> paths("www.nicotv.club").contains("/video/type3/jp/order-addtime-p-3.html"));
        runFor(300);
        // A second scroll after the empty third page must neither add items nor show the error row
        // checked below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runFor(300);
        assertEquals(JAPANESE, Lists.titles(list));
        assertFalse(texts(list).contains("加载失败, 点击重试"));
    }

    /** A refresh that fails keeps the pages shown, and the list's end still asks for the next page. */
    @Test
    public void aFailedRefreshKeepsLoadMoreOnTheNextPage() {
        AnimeMoreActivity more = open("日本动漫", ApiUrls.nicotvHost + "/video/type3/jp/order-addtime.html");
        RecyclerView list = more.findViewById(R.id.recyclerView);
        waitUntil(() -> Lists.titles(list).equals(JAPANESE));
        assertEquals(Arrays.asList("/video/type3/jp/order-addtime.html", "/video/type3/jp/order-addtime-p-2.html"), paths("www.nicotv.club"));
        // From now on, requests for the first page answer 500, so the refresh fails while page 2
        // has already been shown.
        server.route("www.nicotv.club", "GET", "/video/type3/jp/order-addtime.html", r -> Response.text(500, "down"));
        SwipeRefreshLayout refresh = more.findViewById(R.id.refreshLayout);
        Lists.pull(refresh);
        // Three requests are the two initial pages plus the failed refresh. Waiting for the
        // indicator to stop ensures the failure has been handled before scrolling.
        waitUntil(() -> paths("www.nicotv.club").size() == 3 && !refresh.isRefreshing());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> paths("www.nicotv.club").size() == 4);
        // The fourth request must be page 3, not page 2: the failed refresh left the next-page
        // counter where it was.
        assertEquals("/video/type3/jp/order-addtime-p-3.html", paths("www.nicotv.club").get(3));
        assertEquals(JAPANESE, Lists.titles(list));
    }

    /** The intent the home's "more" sends. */
    private AnimeMoreActivity open(String title, String link) {
        Intent intent = new Intent(app(), AnimeMoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        return (AnimeMoreActivity) start(intent);
    }

    /**
     * Requests whose path starts with /cover are dropped, so only list-page fetches remain, in the
     * order they were made.
     */
    private List<String> paths(String host) {
        return server.requests(host, "/").stream().filter(r -> !r.path.startsWith("/cover")).map(r -> r.path)
                .collect(java.util.stream.Collectors.toList());
    }
}
