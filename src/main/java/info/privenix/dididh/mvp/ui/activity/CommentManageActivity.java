/*
 * Builds a comment-management screen with a toolbar, a status-bar spacer and a tab strip linked to
 * a ViewPager that pages between CommentManageFragment instances. initData adds the tabs and the
 * fragments in matching order and hands the fragment list to a FragmentAdapter. It then selects
 * the starting page from the intent's "current" extra. A leading "ALL" tab appears only when
 * DisplayConfig.isShowNewComment() is true, and it shifts every later index by one.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.CommentManageFragment;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ScreenUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.settings.DisplayConfig;

import java.util.ArrayList;
import java.util.List;

public class CommentManageActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;

    FragmentAdapter adapter;
    /**
     * Filled in initData in the same order as the tabs, so tab i and page i always show the same
     * fragment.
     */
    List<CommentManageFragment> fragments = new ArrayList();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Reuses the activity_ranking layout, which supplies the toolbar, tabSegment, viewPager
        // and view_space views bound above.
        return R.layout.activity_ranking;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("评论管理");
        mToolBar.setNavigationOnClickListener(view -> finish());
        // reserve room for the status bar above the toolbar
        if (AppUtils.isImmersiveEnabled()) {
            // The spacer takes the full width and exactly the status-bar height in pixels, which
            // pushes the toolbar below the status bar.
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    QMUIStatusBarHelper.getStatusbarHeight(this)));
        } else {
            // GONE rather than INVISIBLE, so the spacer takes no room at all when immersive mode
            // is off.
            view_space.setVisibility(View.GONE);
        }
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorWidthAdjustContent(false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.setItemSpaceInScrollMode(ScreenUtils.getScreenWidth() / 3);
        // Passing false means the tab labels come from the addTab calls below rather than from the
        // adapter.
        mTabSegment.setupWithViewPager(mViewPage, false);
        // With this tab, "ALL" is page 0, "SELF" is 1 and "REPLY" is 2. Without it, "SELF" is 0
        // and "REPLY" is 1.
        if (DisplayConfig.isShowNewComment()) {
            mTabSegment.addTab(new QMUITabSegment.Tab("最新讨论"));
            fragments.add(CommentManageFragment.newInstance("ALL"));
        }
        mTabSegment.addTab(new QMUITabSegment.Tab("我的评论"));
        mTabSegment.addTab(new QMUITabSegment.Tab("我的消息"));
        fragments.add(CommentManageFragment.newInstance("SELF"));
        fragments.add(CommentManageFragment.newInstance("REPLY"));
        // Refreshes the tab strip after all tabs have been added.
        mTabSegment.notifyDataChanged();
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(adapter);
        // The "current" extra defaults to 0 and counts from whichever tab comes first, so a value
        // of 1 opens "REPLY" when the optional tab is hidden.
        int currentPosition = getIntent().getIntExtra("current", 0);
        // The tab strip and the pager are both moved so they agree on the starting page.
        mTabSegment.selectTab(currentPosition);
        mViewPage.setCurrentItem(currentPosition);

    }
}
