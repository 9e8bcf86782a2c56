/*
 * Builds a weekly schedule screen: seven fixed tabs, from 一 to 日, above a ViewPager of
 * WeekUpdateFragment pages inside a swipe-refresh layout. loadData fetches a list of per-day lists
 * from ScheduleApi, using a 2-second timeout and a retry step. The first successful result creates
 * one page per day list and opens today's tab. Later refreshes push new lists into the existing
 * pages instead of rebuilding them. The fragments list is the shared state that decides which of
 * these two paths setData takes.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.ScheduleApi;
import info.privenix.dididh.mvp.model.entity.WeekUpdate;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.WeekUpdateFragment;
import info.privenix.dididh.mvp.ui.view.VpSwipeRefreshLayout;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.ThemeConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.refreshLayout)
    VpSwipeRefreshLayout refreshLayout;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;

    FragmentAdapter pagerAdapter;
    /**
     * Stays empty until the first successful load; setData checks whether it is empty to choose
     * between building pages and updating them.
     */
    List<WeekUpdateFragment> fragments = new ArrayList<>();

    /**
     * Used as a zero-based tab index, so getDayOfWeek must return 1 to 7 in the order 一 to 日; for
     * example, 3 gives index 2, which is tab 三. It is computed once, so it does not change if the
     * screen stays open past midnight.
     */
    private int today = DateUtils.getDayOfWeek(new Date()) - 1;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_schedule;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> {
            finish();
        });
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        // Fixed mode spreads all seven tabs across the width, so they do not scroll.
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        // Passing false keeps the seven hand-added tabs instead of taking titles from the adapter.
        mTabSegment.setupWithViewPager(mViewPage,false);
        mTabSegment.addTab(new QMUITabSegment.Tab("一"));
        mTabSegment.addTab(new QMUITabSegment.Tab("二"));
        mTabSegment.addTab(new QMUITabSegment.Tab("三"));
        mTabSegment.addTab(new QMUITabSegment.Tab("四"));
        mTabSegment.addTab(new QMUITabSegment.Tab("五"));
        mTabSegment.addTab(new QMUITabSegment.Tab("六"));
        mTabSegment.addTab(new QMUITabSegment.Tab("日"));
        mTabSegment.notifyDataChanged();
        refreshLayout.setOnRefreshListener(() -> loadData());
        loadData();
    }

    private void loadData(){
        refreshLayout.setRefreshing(true);
        ApiClient.getInstance()
                .create(ScheduleApi.class)
                .getSchedule()
                .timeout(2,TimeUnit.SECONDS)
                //自定义重试机制
                .retryWhen(new RetryWithDelay(1, 500, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<List<WeekUpdate>>>() {
                    @Override
                    public void onNext(List<List<WeekUpdate>> weekUpdateList) {
                        setData(weekUpdateList);
                    }

                    public void setData(List<List<WeekUpdate>> weekUpdateList){
                        if (refreshLayout == null){return;}
                        refreshLayout.setRefreshing(false);
                        // On the first load, one fragment is made per day list in response order,
                        // so the page count equals the response size.
                        if (StringUtils.isEmpty(fragments)){
                            for (int i = 0; i < weekUpdateList.size(); i++) {
                                fragments.add(WeekUpdateFragment.newInstance(weekUpdateList.get(i)));
                            }
                            pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
                            mViewPage.setAdapter(pagerAdapter);
                            // The tab and the page are both moved to today; today must be below
                            // the number of pages just created, or there is no matching page.
                            mTabSegment.selectTab(today);
                            mViewPage.setCurrentItem(today);
                        }else {
                            // Later loads update the pages in place by index, which requires the
                            // response to have no more entries than the first one; otherwise
                            // get(i) throws IndexOutOfBoundsException.
                            for (int i = 0; i < weekUpdateList.size(); i++) {
                                fragments.get(i).setData(weekUpdateList.get(i));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout == null){return;}
                        // Stopping the spinner here keeps a failed or timed-out refresh from
                        // leaving the indicator running; the pages keep their earlier data.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
