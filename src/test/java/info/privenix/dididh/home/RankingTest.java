/*
 * Checks the ranking screen. Each of the five tabs requests its own type from the backend and
 * shows the titles the server's ranking data lists, trimmed to 20 for a non-member, with a footer
 * leading to the donation screen. After activation, the same list shows every entry and no footer.
 * list() reaches a tab's RecyclerView through the pager's FragmentAdapter. titles() builds the
 * expected list from the same server data the screen reads.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.ui.activity.DonateActivity;
import info.privenix.dididh.mvp.ui.activity.RankingActivity;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.util.ApiClient;

public class RankingTest extends AppTestCase {
    /**
     * Tab i must request type=TYPES[i], so this order follows the tabs.
     */
    private static final String[] TYPES = {"PLAY", "COLLECTION", "GUOMAN", "JUCHANG", "FANZUJIHUA"};

    @Test
    public void eachTabShowsItsRankingAndTheFooterLeadsToMembership() {
        // More entries than a non-member gets.
        JsonArray play = server.data().getAsJsonObject("ranking").getAsJsonArray("PLAY");
        // Repeats earlier entries until PLAY holds 22 ids, two more than a non-member sees. With 5
        // entries, indices 0 to 16 are appended.
        for (int i = 0; play.size() < 22; i++) {
            play.add(play.get(i));
        }
        RankingActivity ranking = (RankingActivity) start(new Intent(app(), RankingActivity.class));
        ViewPager pager = ranking.findViewById(R.id.viewPager);
        QMUITabSegment tabs = ranking.findViewById(R.id.tabSegment);
        for (int i = 0; i < TYPES.length; i++) {
            int tab = i;
            tabs.selectTab(tab);
            // list() is null until the tab's view exists, and Lists.titles then returns an empty
            // list, so this just keeps polling.
            waitUntil(() -> Lists.titles(list(pager, tab)).equals(titles(TYPES[tab])));
            // Each tab's first selection makes one request, so request tab carries that tab's type
            // in its query string.
            assertEquals("type=" + TYPES[tab], server.requests("backend.example", "/ranking").get(tab).url.replaceAll(".*\\?", ""));
        }
        // Back to the first tab, whose page was made again: it loads again.
        tabs.selectTab(0);
        // The first tab's page was created again, so it requests and shows its ranking once more.
        waitUntil(() -> Lists.titles(list(pager, 0)).equals(titles("PLAY")));

        // At most 20 entries: the footer offers the rest to members.
        RecyclerView first = list(pager, 0);
        // Scrolling to the last position lays out the footer so it can be found and clicked.
        first.scrollToPosition(first.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(first).contains("继续查看剩余100+热番"));
        View footer = first.findViewHolderForAdapterPosition(first.getAdapter().getItemCount() - 1).itemView;
        ((android.view.ViewGroup) footer).getChildAt(0).performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A member (activated by the test's own call) gets all of them and no footer.
        loginUser("会员");
        ApiClient.getRetrofit().create(AccountApi.class).activateMember().blockingFirst();
        Lists.pull((SwipeRefreshLayout) first.getParent());
        // After activation and a refresh, all 22 entries show.
        waitUntil(() -> Lists.titles(first).size() == 22);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) first.getAdapter()).getFooterLayoutCount());
    }

    /**
     * Null until the tab's fragment has created its view.
     */
    private static RecyclerView list(ViewPager pager, int index) {
        View view = ((FragmentAdapter<?>) pager.getAdapter()).getItem(index).getView();
        return view == null ? null : view.findViewById(R.id.recyclerView);
    }

    /** What a non-member sees of the ranking: its first 20 titles. */
    private List<String> titles(String type) {
        List<String> titles = new ArrayList<>();
        for (JsonElement id : server.data().getAsJsonObject("ranking").getAsJsonArray(type)) {
            titles.add(server.anime(id.getAsString()).get("title").getAsString());
        }
        // Keeps the first min(20, size) titles: 22 give 20, and 5 stay 5.
        return titles.subList(0, Math.min(20, titles.size()));
    }
}
