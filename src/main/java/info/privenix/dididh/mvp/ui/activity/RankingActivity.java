/*
 * Builds a ranking screen with a toolbar, a scrollable strip of five tabs and a ViewPager of five
 * RankingFragment pages, one for each ranking key. initView only supplies the layout, and initData
 * does all the setup: it wires the toolbar, styles and fills the tabs, sizes the status-bar spacer
 * and attaches the pages. Tabs and pages are matched only by position, so tab i shows fragment i.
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
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.RankingFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_space)
    View view_space;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;

    FragmentAdapter pagerAdapter;
    /**
     * Filled in initData in the same order as the tab labels; the adapter pages through this list
     * by index.
     */
    List<RankingFragment> fragments = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_ranking;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ranking));
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            // Called right after finish so the closing screen fades out with pop_fade_out while
            // the screen beneath uses anim_keep.
            this.overridePendingTransition(R.anim.anim_keep,R.anim.pop_fade_out);
        });

        // 20 dp converted to pixels for the current screen density; the same value sets the gap
        // between scrolling tabs and the strip's left padding.
        int space = QMUIDisplayHelper.dp2px(ApiClient.getContext(),20);
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // Passing false keeps the tabs added by hand below instead of building them from adapter
        // page titles.
        mTabSegment.setupWithViewPager(mViewPage,false);
        mTabSegment.setPadding(space,0,0,0);
        mTabSegment.addTab(new QMUITabSegment.Tab("播放"));
        mTabSegment.addTab(new QMUITabSegment.Tab("收藏"));
        mTabSegment.addTab(new QMUITabSegment.Tab("国漫"));
        mTabSegment.addTab(new QMUITabSegment.Tab("剧场"));
        mTabSegment.addTab(new QMUITabSegment.Tab("番组"));
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);

        // In immersive mode the spacer takes the status bar's height so the toolbar is not drawn
        // under it; otherwise the spacer is removed with GONE.
        if (AppUtils.isImmersiveEnabled()){
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIStatusBarHelper.getStatusbarHeight(this)));
        }else {
            view_space.setVisibility(View.GONE);
        }

        // These keys must stay in the same order as the tab labels above, or tabs will open the
        // wrong ranking.
        fragments.add(RankingFragment.newInstance("PLAY"));
        fragments.add(RankingFragment.newInstance("COLLECTION"));
        fragments.add(RankingFragment.newInstance("GUOMAN"));
        fragments.add(RankingFragment.newInstance("JUCHANG"));
        fragments.add(RankingFragment.newInstance("FANZUJIHUA"));
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }
}
