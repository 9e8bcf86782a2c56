/*
 * Tests CollectionActivity's collection and history lists. collectAndPlay logs a user in and adds
 * entries straight through the account API, as the detail and play screens would. open starts the
 * list by type and keeps its RecyclerView in list, which adapter, titles and click read. A null
 * type shows the collection and HISTORY_TYPE shows the history. The paging test checks that each
 * list asks for its second page with a cursor taken from its own time field on the tenth row.
 */
package info.privenix.dididh.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.CollectionActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;
import info.privenix.dididh.util.ApiClient;

public class CollectionTest extends AppTestCase {
    AccountApi api;
    UserInfo user;
    RecyclerView list;

    /** A logged-in user who collected and played the anime, as the detail and play screens report them. */
    void collectAndPlay(String... ids) {
        // Each call logs in again and replaces user and api; the paging test relies on this for
        // its second user.
        user = loginUser("fan");
        api = ApiClient.getInstance().create(AccountApi.class);
        for (String id : ids) {
            String title = server.anime(id).get("title").getAsString();
            String link = "http://www.dilidili.one/anime/" + id + "/";
            // blockingFirst waits for each add before the next, so entries are stored in argument
            // order and the last id is the newest.
            api.addCollect(user.getUid(), title, "http://images.example/cover/" + id + ".jpg", link).blockingFirst();
            api.addHistory(user.getUid(), title, null, link, "第01集", "http://www.dilidili.one/play/" + id + "-1.html").blockingFirst();
        }
    }

    /** Opens the list as the main screen's menu does. */
    CollectionActivity open(String type) {
        // The type extra selects which list and toolbar title the screen shows; null gives the
        // collection.
        CollectionActivity activity = (CollectionActivity) start(new Intent(app(), CollectionActivity.class).putExtra("type", type));
        list = activity.findViewById(R.id.recyclerView);
        return activity;
    }

    CollectionAdapter adapter() {
        return (CollectionAdapter) list.getAdapter();
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (CollectItem item : adapter().getData()) titles.add(item.getTitle());
        return titles;
    }

    /**
     * Only rows bound on screen have a view holder; a position that is not bound yields null here
     * and fails the test.
     */
    void click(int position, int view) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    /** The cursor the list sent for its second page. */
    String cursor(String path, String name) {
        return server.requests("backend.example", path).stream()
                .filter(r -> r.method.equals("GET") && r.param(name) != null).findFirst().get().param(name);
    }

    @Test
    public void theCollectionListsNewestFirstDeletesARowAndOpensTheDetail() {
        collectAndPlay("a1", "a2");
        CollectionActivity activity = open(null);
        assertEquals("我的收藏", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        waitUntil(() -> adapter().getData().size() == 2);
        // a2 (樱花物语) was added after a1 (星之旅人), so newest-first puts a2 at position 0.
        assertEquals(Arrays.asList("樱花物语", "星之旅人"), titles());

        // Deleting row 0 sends a DELETE request whose url parameter is a2's detail link.
        click(0, R.id.btn_del);
        waitUntil(() -> adapter().getData().size() == 1);
        assertEquals("http://www.dilidili.one/anime/a2/", server.requests("backend.example", "/account/collect").stream()
                .filter(r -> r.method.equals("DELETE")).findFirst().get().param("url"));
        List<CollectItem> left = api.getCollects(user.getUid(), null).blockingFirst().getResults();
        assertEquals("星之旅人", left.get(0).getTitle());
        assertEquals(1, left.size());

        // Row 0 is now a1, and its content tap opens the detail screen with a1's link.
        click(0, R.id.content);
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://www.dilidili.one/anime/a1/", detail.getStringExtra("link"));
    }

    @Test
    public void theHistoryListsPlayedAnimeAndResumesTheLastEpisode() {
        collectAndPlay("a1", "a2");
        CollectionActivity activity = open(CollectionActivity.HISTORY_TYPE);
        waitUntil(() -> adapter().getData().size() == 2);
        assertEquals(Arrays.asList("樱花物语", "星之旅人"), titles());
        assertEquals("播放记录", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // Position 1 is a1, and its tap resumes the episode link recorded in its history entry.
        click(1, R.id.content);
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlayDetailActivity2.class.getName(), play.getComponent().getClassName());
        assertEquals("http://www.dilidili.one/play/a1-1.html", play.getStringExtra("link"));

        // Deleting that row leaves one history entry on the server.
        click(1, R.id.btn_del);
        waitUntil(() -> adapter().getData().size() == 1);
        assertEquals(1, api.getHistory(user.getUid(), null).blockingFirst().getResults().size());
    }

    @Test
    public void eachListPagesByItsOwnTime() {
        // Eleven played anime: ten on the first page of the history, one on the second.
        collectAndPlay("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8");
        // 8 played anime plus these 3 make 11 history entries, one more than a page of 10.
        for (int i = 0; i < 3; i++) {
            api.addHistory(user.getUid(), "番外" + i, null, "http://www.dilidili.one/anime/x" + i + "/", "第01集",
                    "http://www.dilidili.one/play/x" + i + "-1.html").blockingFirst();
        }
        open(CollectionActivity.HISTORY_TYPE);
        waitUntil(() -> adapter().getData().size() == 10);
        // Scrolling to the last row makes the list load its next page.
        list.scrollToPosition(adapter().getItemCount() - 1);
        waitUntil(() -> adapter().getData().size() == 11);
        // The history cursor equals the createTime of index 9, the last row of the first page.
        assertEquals(adapter().getData().get(9).getCreateTime(), cursor("/account/history", "lastCreateTime"));

        // Another user with twelve collected anime: ten, then two.
        collectAndPlay("a1");
        // 1 collected anime plus these 11 make 12, so the second page holds 2.
        for (int i = 0; i < 11; i++) {
            api.addCollect(user.getUid(), "番外" + i, null, "http://www.dilidili.one/anime/x" + i + "/").blockingFirst();
        }
        open(null);
        waitUntil(() -> adapter().getData().size() == 10);
        list.scrollToPosition(adapter().getItemCount() - 1);
        waitUntil(() -> adapter().getData().size() == 12);
        // The collection pages by updateTime instead of createTime, read from the same tenth row.
        assertEquals(adapter().getData().get(9).getUpdateTime(), cursor("/account/collect", "lastUpdateTime"));
        // a1 was added first, so it is the oldest and arrives with the second page.
        assertTrue(titles().contains("星之旅人"));
    }
}
