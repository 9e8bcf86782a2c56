/*
 * Shows a scrollable tab strip bound to a ViewPager, with one ContributionMoreFragment for each
 * ContributionModuleTitle passed in the intent. The list arrives as the serializable
 * "moduleTitles" extra. Each entry's title labels a tab, and its link goes to the fragment for
 * that page. Tabs and fragments are appended in the same loop, so their indexes always match. The
 * "current" extra picks the page shown first.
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
import info.privenix.dididh.mvp.model.entity.ContributionModuleTitle;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.ContributionMoreFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContributionMoreActivity extends BaseActivity {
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
     * Set from the intent in initData. It must be non-null there, because the tab loop iterates it
     * directly.
     */
    List<ContributionModuleTitle> moduleTitles = null;
    /**
     * Runs parallel to the tabs: entry i backs the page shown under tab i.
     */
    List<ContributionMoreFragment> fragments = new ArrayList();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Reuses the activity_ranking layout for the toolbar, tab strip, pager and status-bar
        // spacer.
        return R.layout.activity_ranking;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("用户投稿");
        mToolBar.setNavigationOnClickListener(view -> finish());
        // reserve room for the status bar above the toolbar
        if (AppUtils.isImmersiveEnabled()) {
            // The spacer is as tall as the status bar, so the toolbar starts below it. Otherwise
            // it is removed from the layout.
            view_space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    QMUIStatusBarHelper.getStatusbarHeight(this)));
        } else {
            view_space.setVisibility(View.GONE);
        }
        // Unchecked cast, so the caller must put a serializable List of ContributionModuleTitle
        // under "moduleTitles".
        moduleTitles = (List<ContributionModuleTitle>) getIntent().getSerializableExtra("moduleTitles");
        // Converts 20 dp to pixels for this device, e.g. 60 px at density 3. The same value spaces
        // the tabs apart and insets the strip at both ends.
        int padding  = QMUIDisplayHelper.dp2px(ApiClient.getContext(), 20);
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setHasIndicator(true);
        // Scrollable mode, because the tab count comes from the intent list and a long list can
        // extend past the screen width.
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(padding);
        // With false, the tab labels come from the addTab calls in the loop, not from the adapter.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(padding, 0, padding, 0);
        // Each tab and its fragment are appended together, so tab order and page order stay in
        // step.
        for (ContributionModuleTitle moduleTitle : moduleTitles) {
            mTabSegment.addTab(new QMUITabSegment.Tab(moduleTitle.getTitle()));
            fragments.add(ContributionMoreFragment.newInstance(moduleTitle.getLink()));
        }

        mTabSegment.notifyDataChanged();
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(adapter);
        // An index in moduleTitles order, defaulting to 0. The tab strip and the pager are both
        // moved to it.
        int currentPosition = getIntent().getIntExtra("current", 0);
        Timber.i("hehe" + currentPosition);
        mTabSegment.selectTab(currentPosition);
        mViewPage.setCurrentItem(currentPosition);

    }
}
