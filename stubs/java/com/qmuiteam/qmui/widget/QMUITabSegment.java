/*
 * Stand-in for QMUI's QMUITabSegment, handed on to the design library's TabLayout: tabs added by
 * name and kept in step with a ViewPager.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class QMUITabSegment extends TabLayout {
    public static final int MODE_SCROLLABLE = TabLayout.MODE_SCROLLABLE;
    public static final int MODE_FIXED = TabLayout.MODE_FIXED;

    private int normalColor = 0xFF757575;
    private int selectedColor = 0xFF000000;

    public QMUITabSegment(Context context) {
        super(context);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public QMUITabSegment addTab(Tab tab) {
        addTab(newTab().setText(tab.text));
        return this;
    }

    /**
     * The tabs are shown as soon as they are added; nothing is left to refresh.
     */
    public void notifyDataChanged() {
    }

    public void selectTab(int index) {
        TabLayout.Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Follows the pager and turns it; the tabs keep the names they were added with.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        // Both listeners are wired by hand, because TabLayout's own setupWithViewPager would
        // remove the added tabs and fill them from the adapter's page titles.
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    public void setMode(int mode) {
        setTabMode(mode);
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        setTabTextColors(normalColor, selectedColor);
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        setTabTextColors(normalColor, selectedColor);
        setSelectedTabIndicatorColor(color);
    }

    public void setHasIndicator(boolean hasIndicator) {
        setSelectedTabIndicatorHeight(hasIndicator ? (int) (2 * getResources().getDisplayMetrics().density) : 0);
    }

    public void setIndicatorWidthAdjustContent(boolean adjust) {
        setTabIndicatorFullWidth(!adjust);
    }

    /**
     * The space between tabs when they scroll, in pixels.
     */
    public void setItemSpaceInScrollMode(int space) {
        // Only tabs already added get this padding; QMUI keeps the space and applies it to every
        // tab.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setPadding(space / 2, 0, space / 2, 0);
        }
    }
}
