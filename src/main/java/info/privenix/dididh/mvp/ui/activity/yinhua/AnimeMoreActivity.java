/*
 * Setup runs in order. setupActivityComponent builds the Dagger component and injects this
 * activity, and initView names the layout. initData then wires the toolbar, a three-column grid,
 * item taps and both refresh paths before it asks the presenter for the first page. The presenter
 * drives the spinner back through showLoading and hideLoading.
 */
package info.privenix.dididh.mvp.ui.activity.yinhua;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerAnimeMoreComponent;
import info.privenix.dididh.di.module.AnimeMoreModule;
import info.privenix.dididh.mvp.contract.AnimeMoreContract;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.presenter.AnimeMorePresenter;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

/**
 * A section's full list from the home ("more"): started with the extras "title" and "link"; the
 * presenter reads the link, loads the first page and the next one each time the list's end shows.
 */
public class AnimeMoreActivity extends BaseActivity<AnimeMorePresenter> implements AnimeMoreContract.AnimeMoreView {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Filled from outside by AnimeMoreActivityInjector. initData uses it without a null check, so
     * injection must come first.
     */
    AnimeListAdapter adapter;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The module receives this activity as its view. Injection must finish before initData
        // reads adapter and mPresenter.
        DaggerAnimeMoreComponent.builder()
                .animeMoreModule(new AnimeMoreModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_anime_more;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        mToolBar.setNavigationOnClickListener(view -> finish());
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // getItem yields one of the adapter's ContributionItem rows, and the tapped one opens
        // through AppUtils.openLink by its title and link.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ContributionItem item = (ContributionItem) adapter1.getItem(position);
            AppUtils.openLink(this, item.getTitle(), item.getLink());
        });
        // Load-more fires when the end of recyclerView comes into view and asks the presenter for
        // the next page. A pull on refreshLayout goes through mPresenter.refresh().
        adapter.setOnLoadMoreListener(() -> mPresenter.loadNextPage(), recyclerView);
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());
        // The first load starts here instead of waiting for the user to pull.
        mPresenter.refresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        // refreshLayout is null once the view binding is unbound, so a late call from the
        // presenter does nothing.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }
}
