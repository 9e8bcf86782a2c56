/*
 * Checks the user contribution tab of the main screen and the screen opened by a module's "more".
 * The first test posts TO_USER_CONTRIBUTION to switch tabs, waits for two module headers and their
 * seven items, and clicks the second module's "more". The second test starts the "more" screen
 * directly with two modules and current=1, and checks that it opens on that page and requests that
 * module's link. module() builds the entries the screen receives in its intent.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.model.entity.ContributionModuleTitle;
import info.privenix.dididh.mvp.ui.activity.ContributionMoreActivity;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.UserContributionFragment;

public class UserContributionTest extends AppTestCase {

    @Test
    public void theTabShowsModulesAndBannersAndAModulesMoreOpensIt() {
        launchApp();
        MainActivity main = next(MainActivity.class);
        EventBus.getDefault().post("", "TO_USER_CONTRIBUTION");
        RecyclerView list = contributionList(main);
        // Two module headers plus 4 and 3 items. Headers and items both expose getTitle, so all
        // nine are read.
        waitUntil(() -> Lists.titles(list).size() == 2 + 4 + 3);
        assertEquals(Arrays.asList("热门投稿", "钢铁之心", "星之旅人", "剑客列传", "猫咪食堂", "最新投稿", "山海奇谭", "深海回声", "时光邮局"),
                Lists.titles(list));
        assertTrue(texts(list).containsAll(Arrays.asList("剑客列传", "热门投稿", "12万次观看")));

        // The second module's "more".
        list.scrollToPosition(1 + 5);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1 + 5) != null);
        list.findViewHolderForAdapterPosition(1 + 5).itemView.findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ContributionMoreActivity.class.getName(), intent.getComponent().getClassName());
        // current is the module's index, 1 for the second module.
        assertEquals(1, intent.getIntExtra("current", -1));
    }

    @Test
    public void moreShowsTheModulesFullListOnItsTab() {
        List<ContributionModuleTitle> modules = new ArrayList<>();
        modules.add(module("热门投稿", "hot"));
        modules.add(module("最新投稿", "new"));
        Intent intent = new Intent(app(), ContributionMoreActivity.class);
        // ArrayList is Serializable, and the cast picks the Serializable overload of putExtra.
        intent.putExtra("moduleTitles", (Serializable) modules);
        intent.putExtra("current", 1);
        ContributionMoreActivity more = (ContributionMoreActivity) start(intent);

        ViewPager pager = more.findViewById(R.id.viewPager);
        // Page 1 shows the second module's three items.
        waitUntil(() -> Lists.titles(page(pager, 1)).equals(Arrays.asList("山海奇谭", "深海回声", "时光邮局")));
        assertEquals(1, pager.getCurrentItem());
        // The first "more" request goes to the current page's module link, new.
        assertEquals("link=new", server.requests("backend.example", "/mobile/userContributionMore").get(0).url.replaceAll(".*\\?", ""));
        assertTrue(texts(more.getWindow().getDecorView()).containsAll(Arrays.asList("用户投稿", "热门投稿", "最新投稿")));
    }

    private static ContributionModuleTitle module(String title, String link) {
        ContributionModuleTitle module = new ContributionModuleTitle();
        module.setTitle(title);
        module.setLink(link);
        return module;
    }

    private static RecyclerView page(ViewPager pager, int index) {
        Fragment fragment = ((FragmentAdapter<?>) pager.getAdapter()).getItem(index);
        // Null until the page's fragment has created its view.
        return fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
    }

    private static RecyclerView contributionList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserContributionFragment) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // Reached when no fragment of the main screen is the contribution tab.
        throw new AssertionError("no contribution tab");
    }
}
