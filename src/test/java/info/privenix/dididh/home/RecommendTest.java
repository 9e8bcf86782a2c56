/*
 * Opens the recommendation screen and waits for its two plates to load. It checks that a plate's
 * title, description and anime names are shown, then clicks the second anime of the first plate
 * and checks that the detail screen opens with that anime's title and link.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.RecommendActivity;

public class RecommendTest extends AppTestCase {

    @Test
    public void platesShowTheirAnimeAndOneOpens() {
        RecommendActivity recommend = (RecommendActivity) start(new Intent(app(), RecommendActivity.class));
        RecyclerView list = recommend.findViewById(R.id.recyclerView);
        // The adapter's items are the plates, so their titles are the plate names.
        waitUntil(() -> Lists.titles(list).equals(Arrays.asList("本季必看", "经典回顾")));
        assertTrue(texts(list).containsAll(Arrays.asList("本季必看", "这一季不能错过的新番。", "猫咪食堂", "钢铁之心", "山海奇谭")));

        // The row of anime views inside the first plate.
        ViewGroup animeRow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_items);
        // Child 1 is the plate's second anime, 钢铁之心.
        animeRow.getChildAt(1).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("钢铁之心", intent.getStringExtra("title"));
        assertEquals("http://www.dilidili.one/anime/a3/", intent.getStringExtra("link"));
    }
}
