/*
 * Exercises the home tab of the main screen: the sections each data source gives, refresh and
 * retry counts, where items, shortcuts and section buttons lead, and how the member-only source
 * gates its content. homeList() finds the home fragment's RecyclerView. Its adapter holds
 * HomeSectionEntity headers mixed with anime items, which sections(), firstAnime() and section()
 * pick apart. Navigation is read from Robolectric's queue of started activities. Each read removes
 * one intent, so every check must follow its own click.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.HomeSectionEntity;
import info.privenix.dididh.mvp.ui.activity.AnimeCategoryActivity;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.RankingActivity;
import info.privenix.dididh.mvp.ui.activity.RecommendActivity;
import info.privenix.dididh.mvp.ui.activity.ScheduleActivity;
import info.privenix.dididh.mvp.ui.activity.yinhua.AnimeMoreActivity;
import info.privenix.dididh.mvp.ui.fragment.HomeFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.settings.DataSourceConfig;
import standin.StandInServer.Response;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsTheSelectedSourceRefreshesAndOpensAnItem() {
        launchApp();
        MainActivity main = next(MainActivity.class);
        RecyclerView list = homeList(main);
        // Four sections mean the default source's page has been fetched and parsed.
        waitUntil(() -> sections(list).size() == 4);

        assertEquals(Arrays.asList("日本动漫", "国产动漫", "欧美动漫", "动漫电影"), sections(list));
        assertTrue(texts(list).containsAll(Arrays.asList("猫咪食堂", "日本动漫")));
        assertEquals(1, server.requests("m.x4jdm.example", "/").size());

        // Pull to refresh asks the site again.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        Lists.pull(refresh);
        // A second root request proves the refresh went to the network. Waiting for the indicator
        // to stop ensures the new data is applied before items are read.
        waitUntil(() -> server.requests("m.x4jdm.example", "/").size() == 2 && !refresh.isRefreshing());

        // An anime opens its detail page.
        int first = firstAnime(list);
        ContributionItem anime = (ContributionItem) adapter(list).getItem(first);
        // Adapter positions run one ahead of data indices here (section() assumes the same), so
        // the item at data index first is clicked at adapter position first + 1.
        list.findViewHolderForAdapterPosition(first + 1).itemView.performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://m.x4jdm.example/dm/a1.html", intent.getStringExtra("link"));
        assertEquals(anime.getTitle(), intent.getStringExtra("title"));

        // The shortcuts and a section's "more".
        Object[][] shortcuts = {{R.id.ll_schedule, ScheduleActivity.class}, {R.id.ll_category, AnimeCategoryActivity.class},
                {R.id.ll_ranking, RankingActivity.class}, {R.id.ll_recommend, RecommendActivity.class}};
        for (Object[] shortcut : shortcuts) {
            main.findViewById((int) shortcut[0]).performClick();
            assertEquals(((Class<?>) shortcut[1]).getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        section(list, "日本动漫").performClick();
        Intent more = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("日本动漫", more.getStringExtra("title"));
        assertEquals("http://m.x4jdm.example/list/jp/", more.getStringExtra("link"));

        // Switching the source to 1 shows the other site's sections.
        DataSourceConfig.setDataSource(1);
        EventBus.getDefault().post("", "SWITCH_DATA_SOURCE");
        waitUntil(() -> sections(list).contains("最近更新"));
        assertEquals(5, sections(list).size());
        assertEquals(1, server.requests("m.dmzj.example", "/").size());
    }

    @Test
    public void aSourcePageThatFailsShowsTheErrorAndNoList() {
        // Every request for the site root now answers 500.
        server.route("m.x4jdm.example", "GET", "/", r -> Response.text(500, "down"));
        launchApp();
        MainActivity main = next(MainActivity.class);
        RecyclerView list = homeList(main);
        // One retry, then the error.
        waitUntil(() -> server.requests("m.x4jdm.example", "/").size() == 2
                && texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("Status=500")));
        // After the failure the indicator is off and the list stays empty.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        assertTrue(adapter(list).getData().isEmpty());
    }

    @Test
    public void backendSourceSectionsLeadWhereTheirTypeSays() {
        JsonObject ad = new JsonObject();
        ad.addProperty("type", "AD");
        ad.addProperty("img", "http://images.example/ad.png");
        ad.addProperty("link", "http://ads.example/app");
        ad.addProperty("title", "推广应用");
        // The ad must be added before launch so the config the app fetches already contains it.
        server.data().getAsJsonObject("config").getAsJsonArray("ads").add(ad);
        DataSourceConfig.setDataSource(0);
        launchApp();
        MainActivity main = next(MainActivity.class);
        RecyclerView list = homeList(main);
        // Source 0 yields six sections, with 最近更新 first and 用户投稿 last.
        waitUntil(() -> sections(list).size() == 6);
        assertEquals(Arrays.asList("最近更新", "日本动漫", "国产动漫", "欧美动漫", "动漫电影", "用户投稿"), sections(list));
        // The configured ad goes before the source's banners.
        assertEquals(Arrays.asList("推广应用", "猫咪食堂"), texts(main.findViewById(R.id.convenientBanner)).subList(0, 2));

        // 最近更新 has no list of its own: its button loads the sections again.
        section(list, "最近更新").performClick();
        // 最近更新 reloads by fetching /home a second time.
        waitUntil(() -> server.requests("backend.example", "/home").size() == 2);
        // 用户投稿 leads to the contribution tab.
        section(list, "用户投稿").performClick();
        // Index 1 of the main pager is the contribution tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void theMemberSourceRefusesANonMember() {
        // Logs in without membership, so the source's refusal shows and no sections load.
        loginUser("访客");
        DataSourceConfig.setDataSource(3);
        launchApp();
        MainActivity main = next(MainActivity.class);
        RecyclerView list = homeList(main);
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("抱歉, 该源目前需激活后使用!"));
        assertTrue(adapter(list).getData().isEmpty());

        // Once a member (activated by the test's own call), the source answers.
        ApiClient.getRetrofit().create(AccountApi.class).activateMember().blockingFirst();
        Lists.pull((SwipeRefreshLayout) list.getParent());
        waitUntil(() -> sections(list).size() == 6);
    }

    /** The "more" button of the section with that title, scrolled into view. */
    private static View section(RecyclerView list, String title) {
        // Stays -1 when no header has the title. The last matching header wins, and the button
        // sits one adapter position after the header's data index.
        int position = -1;
        List<?> data = adapter(list).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof HomeSectionEntity && ((HomeSectionEntity) data.get(i)).getTitle().equals(title)) {
                position = i + 1;
            }
        }
        // Copied to a final local so the lambda below can use it.
        int adapterPosition = position;
        list.scrollToPosition(adapterPosition);
        // The scroll lays items out later, so this waits until the holder exists before reading
        // its button.
        waitUntil(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(R.id.tv_right);
    }

    /**
     * The home fragment's view must already exist, or getView() is null here.
     */
    private static RecyclerView homeList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no home tab");
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /**
     * Only header entries are kept, in adapter order.
     */
    private static List<String> sections(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : adapter(list).getData()) {
            if (item instanceof HomeSectionEntity) {
                titles.add(((HomeSectionEntity) item).getTitle());
            }
        }
        return titles;
    }

    private static int firstAnime(RecyclerView list) {
        List<?> data = adapter(list).getData();
        for (int i = 0; i < data.size(); i++) {
            // Item type 0 marks an anime row. Every item is cast to MultiItemEntity, so the
            // adapter's data must implement it.
            if (((MultiItemEntity) data.get(i)).getItemType() == 0) {
                return i;
            }
        }
        throw new AssertionError("no anime");
    }
}
