/*
 * Shows a pull-to-refresh, vertical list of recommendation items loaded from CatalogApi. initData
 * sets up the toolbar, the list and an adapter that starts with no data, then starts the first
 * load. Each pull-down calls loadData again. The request runs on the io scheduler and is tied to
 * the activity lifecycle, and its result comes back on the main thread. Both success and error
 * stop the refresh spinner.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.CatalogApi;
import info.privenix.dididh.mvp.model.entity.RecommendItem;
import info.privenix.dididh.mvp.ui.adapter.RecommendPlateAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.settings.ThemeConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommendActivity extends BaseActivity{
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created in initData; every successful load replaces its whole contents, so a refresh never
     * appends.
     */
    RecommendPlateAdapter adapter;
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_recommend;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> {
            finish();
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        adapter = new RecommendPlateAdapter(null);
        mRecyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> loadData());
        loadData();
    }

    private void loadData(){
        // Turned on by hand because the first load in initData is not started by a swipe, so the
        // spinner would not show otherwise.
        refreshLayout.setRefreshing(true);
        // bindToLifecycle ends the subscription with the activity's lifecycle, and observeOn moves
        // results to the main thread before they touch any views.
        ApiClient.getInstance().create(CatalogApi.class)
                .getRecommend()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<RecommendItem>>() {
                    @Override
                    public void onNext(List<RecommendItem> list) {
                        setData(list);
                    }

                    public void setData(List<RecommendItem> list){
                        // A null bound view field means the views are gone, so the late result is
                        // dropped instead of throwing.
                        if (refreshLayout == null){return;}
                        refreshLayout.setRefreshing(false);
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the shared ErrorObserver handling, the spinner is stopped so a
                        // failed refresh does not keep spinning.
                        super.onError(e);
                        if (refreshLayout == null){return;}
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
