/*
 * Opens the category screen and checks how a category, a year and a month pick what the grid
 * shows. The first category loads at once, along with the year row. A month clicked without a year
 * shows a message and sends nothing. A year and then a month each cause exactly one request to
 * their own path. label() finds a clickable label in a row by its exact text.
 */
package info.privenix.dididh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.activity.AnimeCategoryActivity;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

public class CategoryTest extends AppTestCase {

    @Test
    public void aCategoryAYearAndAMonthFillTheGrid() {
        AnimeCategoryActivity category = (AnimeCategoryActivity) start(new Intent(app(), AnimeCategoryActivity.class));
        RecyclerView grid = category.findViewById(R.id.recyclerView);
        ViewGroup years = category.findViewById(R.id.ll_years);
        ViewGroup months = category.findViewById(R.id.ll_month);
        // The first category (冒险) is picked at once.
        waitUntil(() -> Lists.titles(grid).equals(Arrays.asList("星之旅人", "深海回声")) && years.getChildCount() > 0);
        assertTrue(texts(category.findViewById(R.id.ll_categry)).containsAll(Arrays.asList("冒险", "奇幻", "热血", "恋爱")));
        // The cover is cut whole out of the item's inline style.
        assertEquals("http://images.example/cover/a1.jpg", ((AnimeListAdapter) grid.getAdapter()).getData().get(0).getImg());

        // A month means nothing before a year is picked.
        label(months, "4月").performClick();
        waitUntil(() -> texts(category.getWindow().getDecorView()).contains("请先选择年份!"));
        // Still one request: the month click without a year sent nothing.
        assertEquals(1, server.requests("m.dilidili.one", "/anime/").size());

        // A year lists the whole year, then one of its months.
        label(years, "2019").performClick();
        waitUntil(() -> Lists.titles(grid).equals(Arrays.asList("星之旅人", "剑客列传")));
        // Picking the year sends one request for the whole year before any month is chosen.
        assertEquals(1, server.requests("m.dilidili.one", "/anime/2019/").size());
        label(months, "7月").performClick();
        waitUntil(() -> Lists.titles(grid).equals(Arrays.asList("剑客列传")));
        // The month path joins the year and a two-digit month: 2019 and 7月 give /anime/201907/.
        assertEquals(1, server.requests("m.dilidili.one", "/anime/201907/").size());
        assertTrue(texts(grid).contains("剑客列传"));
    }

    /**
     * Every child is cast to TextView, so a row holding other views fails with a
     * ClassCastException. A text that matches nothing fails the test.
     */
    private static View label(ViewGroup row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(text)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no label " + text);
    }
}
