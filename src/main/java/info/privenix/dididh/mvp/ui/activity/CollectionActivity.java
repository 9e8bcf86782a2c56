/*
 * Shows the user's collected anime, or their play history when the "type" extra equals
 * HISTORY_TYPE, as a paged, pull-to-refresh list. The presenter loads the first page on start and
 * on each refresh, and the next page when the adapter asks for more. showLoading and hideLoading
 * drive the refresh spinner, while the dialog methods drive the injected LoadingDialog. Row clicks
 * either ask the presenter to delete by position or open the item: history rows resume playback,
 * other rows open the detail page.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import javax.inject.Inject;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerCollectionComponent;
import info.privenix.dididh.di.module.CollectionModule;
import info.privenix.dididh.mvp.presenter.CollectionPresenter;
import info.privenix.dididh.mvp.contract.CollectionContract;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

public class CollectionActivity extends BaseActivity<CollectionPresenter> implements CollectionContract.View {
    /**
     * The "type" extra value that switches the screen to play history. Any other value, or none at
     * all, gives the collection view.
     */
    public static String HISTORY_TYPE = "HISTORY";
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.toolbar) Toolbar mToolBar;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;
    @Inject CollectionAdapter adapter;
    String type;
    @Inject LoadingDialog loadingView;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerCollectionComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .collectionModule(new CollectionModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        type = getIntent().getStringExtra("type");
        // Called on the constant, so a missing type extra (null) does not throw and falls back to
        // the collection view.
        if (HISTORY_TYPE.equals(type)) {
            getSupportActionBar().setTitle("播放记录");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEnableLoadMore(true);
        // Bound to recyclerView so the adapter can ask the presenter for the next page when the
        // list nears its end.
        adapter.setOnLoadMoreListener(() -> mPresenter.loadMoreCollection(), recyclerView);
        // The adapter gets the same type so it can render rows for the matching mode.
        adapter.setType(type);
        recyclerView.setAdapter(adapter);

        // Both the initial load and pull-to-refresh call loadCollection, which restarts from the
        // first page.
        mPresenter.loadCollection();
        refreshLayout.setOnRefreshListener(() -> mPresenter.loadCollection());

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.btn_del:
                    // The adapter position is passed to the presenter, which does the removal.
                    mPresenter.removeItem(position);
                    break;
                case R.id.content:
                    CollectItem item = (CollectItem) adapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    if (HISTORY_TYPE.equals(type)) {
                        // History rows pass the last played URL so that playback resumes from
                        // there, while collection rows open the detail page.
                        AppUtils.playAnime(this, item.getTitle(), item.getCover(), item.getUrl(), item.getLatestPlayUrl());
                    } else {
                        AppUtils.openDetail(this, item.getTitle(), item.getUrl());
                    }
                    break;
            }
        });
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_collection;
    }

    @Override
    public void showLoadingDialog() {
        loadingView.show();
    }

    @Override
    public void hideLoadingDialog() {
        loadingView.hide();
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy tears down the activity.
        DialogUtils.dismiss(loadingView);
        super.onDestroy();
    }

}
