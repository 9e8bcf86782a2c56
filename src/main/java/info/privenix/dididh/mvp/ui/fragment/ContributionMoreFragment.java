/*
 * Shows a two-column grid of contribution items loaded from the link passed to newInstance. The
 * injected presenter does the loading and updates this view through the ContributionContract.View2
 * callbacks. When the lazy-load base calls fetchData, the spinner is shown and the presenter
 * searches that link. A pull-down repeats the same search, and the presenter switches the spinner
 * through showLoading and hideLoading. Tapping an item opens its link with its title.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.module.FragmentModule;
import info.privenix.dididh.di.component.DaggerContributionComponent;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.presenter.ContributionMorePresenter;
import info.privenix.dididh.mvp.contract.ContributionContract;
import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;
import info.privenix.dididh.mvp.ui.lazy.LazyLoadFragment;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

import javax.inject.Inject;

public class ContributionMoreFragment extends LazyLoadFragment<ContributionMorePresenter>
        implements ContributionContract.View2 {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Supplied by the Dagger component in setupFragmentComponent, unlike the comment list, which
     * creates its adapter in initData.
     */
    @Inject
    ContributionMoreAdapter adapter;

    /**
     * The link stored here is read back on every search, both on the first load and on each
     * refresh.
     */
    public static ContributionMoreFragment newInstance(String link) {
        ContributionMoreFragment fragment = new ContributionMoreFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Injects the adapter and the presenter. initData sets the adapter on the RecyclerView, so it
        // must be non-null by then.
        DaggerContributionComponent
                .builder()
                .fragmentModule(new FragmentModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        // The span count of 2 puts two items in each row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ContributionItem item = (ContributionItem) adapter.getItem(position);
            AppUtils.openLink(getActivity(), item.getTitle(), item.getLink());
        });
        // Asks the presenter for the same link again; the spinner is already showing through the
        // layout's own gesture.
        refreshLayout.setOnRefreshListener(() -> mPresenter.search(getArguments().getString("link")));
    }

    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        mPresenter.search(getArguments().getString("link"));
    }

    /**
     * Left empty, so messages sent by the presenter are not shown to the user.
     */
    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Left empty, so presenter requests to start an activity are ignored.
     */
    @Override
    public void launchActivity(@NonNull Intent intent) {
    }

    /**
     * Returns the host activity through the base getActivity under the name the View2 contract
     * declares; it is null while the fragment is not attached.
     */
    @Override
    @Nullable
    public Activity getActivity2() {
        return super.getActivity();
    }

}
