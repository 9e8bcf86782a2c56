/*
 * Checks the weekly schedule screen. It opens on today's tab, each day lists the titles of the
 * anime ids the server's schedule holds for that day, and a refresh also updates days not yet
 * opened. Expected values come from server.data() through titles() and id(), so the tests follow
 * the fixture rather than fixed strings. day() returns null until a tab's fragment has a view,
 * which lets waitUntil poll safely.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.ScheduleActivity;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.util.DateUtils;

public class ScheduleTest extends AppTestCase {

    @Test
    public void scheduleOpensOnTodaysTabAndAnItemOpensItsPage() {
        ScheduleActivity schedule = (ScheduleActivity) start(new Intent(app(), ScheduleActivity.class));
        ViewPager pager = schedule.findViewById(R.id.viewPager);
        // Tab indices are 0-based, one less than the value DateUtils.getDayOfWeek returns.
        int today = DateUtils.getDayOfWeek(new Date()) - 1;
        waitUntil(() -> Lists.titles(day(pager, today)).equals(titles(today)));
        assertEquals(today, pager.getCurrentItem());
        assertEquals(today, ((TabLayout) schedule.findViewById(R.id.tabSegment)).getSelectedTabPosition());
        // The first text in the list is the first anime's title.
        assertEquals(titles(today).get(0), texts(day(pager, today)).get(0));

        day(pager, today).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The link is the site's anime path built from that day's first id.
        assertEquals("http://www.dilidili.one/anime/" + id(today, 0) + "/", intent.getStringExtra("link"));
    }

    @Test
    public void aRefreshReachesTheDaysNotOpenedYet() {
        ScheduleActivity schedule = (ScheduleActivity) start(new Intent(app(), ScheduleActivity.class));
        ViewPager pager = schedule.findViewById(R.id.viewPager);
        int today = DateUtils.getDayOfWeek(new Date()) - 1;
        waitUntil(() -> !Lists.titles(day(pager, today)).isEmpty());

        // A day's list changes at the backend; after a refresh that day shows the new list.
        int other = (today + 3) % 7;
        // Adds an id to that day only after the first load, so only a fresh fetch can show it.
        server.data().getAsJsonArray("schedule").get(other).getAsJsonArray().add("a3");
        Lists.pull((SwipeRefreshLayout) schedule.findViewById(R.id.refreshLayout));
        // A second /schedule request proves the refresh refetched all days.
        waitUntil(() -> server.requests("backend.example", "/schedule").size() == 2);
        // The other day's tab is opened only now, so its list must come from the refreshed data.
        pager.setCurrentItem(other);
        waitUntil(() -> Lists.titles(day(pager, other)).equals(titles(other)));
    }

    private static RecyclerView day(ViewPager pager, int index) {
        // Also null while the pager has no adapter yet.
        Fragment fragment = pager.getAdapter() == null ? null : ((FragmentAdapter<?>) pager.getAdapter()).getItem(index);
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
    }

    private String id(int day, int index) {
        return server.data().getAsJsonArray("schedule").get(day).getAsJsonArray().get(index).getAsString();
    }

    /**
     * Maps each id listed for the day to its anime's title, in schedule order.
     */
    private List<String> titles(int day) {
        List<String> titles = new ArrayList<>();
        for (JsonElement id : server.data().getAsJsonArray("schedule").get(day).getAsJsonArray()) {
            titles.add(server.anime(id.getAsString()).get("title").getAsString());
        }
        return titles;
    }
}
