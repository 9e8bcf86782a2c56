/*
 * Shows one ranking list, chosen by the type string given to newInstance, inside a lazily loaded
 * fragment. initData sets up the list, adapter and listeners, and fetchData (also triggered by
 * swipe) loads the list from CatalogApi. The result goes through showRanking, which swaps the
 * adapter data and decides whether to show a footer. A scroll listener pauses Glide image loads
 * while the list moves.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.CatalogApi;
import info.privenix.dididh.mvp.model.entity.RankingEntity;
import info.privenix.dididh.mvp.ui.adapter.RankingAdapter;
import info.privenix.dididh.mvp.ui.lazy.LazyLoadFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.settings.ThemeConfig;
import info.privenix.dididh.util.retry.RetryWithDelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RankingFragment extends LazyLoadFragment {

    @BindView(R.id.recyclerView) RecyclerView        recyclerView;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;
    RankingAdapter adapter;

    /**
     * Image loads are paused while the list scrolls and resumed once it is idle. The guard skips
     * this when the activity is null, finishing or destroyed, because Glide refuses to start work
     * for a destroyed activity. isDestroyed exists only from API 17 on.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (getActivity() == null || getActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            } else {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        }
    };

    /**
     * The type is stored under "type". Both initData and fetchData read it, so instances must be
     * created here for getArguments to be non-null.
     */
    public static RankingFragment newInstance(String type) {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Nothing is injected, which is why the adapter is built by hand in initData.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * 这里引用的Fragment布局
     */
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The home layout is reused because it provides the recyclerView and refreshLayout ids
        // that the bindings need.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupRefreshColors();
        // Set the manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data and receives the type so it can render rows for this
        // ranking.
        adapter = new RankingAdapter(null, getArguments().getString("type"));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> fetchData());
        adapter.setOnItemClickListener((adapter1, view1, i) -> {
            RankingEntity entity = (RankingEntity) adapter1.getItem(i);
            AppUtils.openLink(getActivity(), entity.getTitle(), entity.getUrl());
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void fetchData() {
        // The spinner is turned on here because this method also runs without a swipe.
        refreshLayout.setRefreshing(true);
        // Each attempt is cut off after 2 seconds and retried through RetryWithDelay. The request
        // runs on the io scheduler, is bound to this fragment's lifecycle, and delivers results on
        // the main thread.
        ApiClient.getRetrofit()
                .create(CatalogApi.class)
                .getRanking(getArguments().getString("type"))
                .timeout(2, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<RankingEntity>>() {
                    @Override
                    public void onNext(List<RankingEntity> rankingEntities) {
                        showRanking(rankingEntities);
                    }

                    @Override
                    public void onFailure(Throwable e, int responseCode) {
                        super.onFailure(e, responseCode);
                        refreshLayout.setRefreshing(false);
                        // Only a response code of 0 shows the failure toast, after the spinner is
                        // stopped.
                        if (responseCode == 0) {
                            ToastUtils.getInstance().setMessage("操作失败，请稍后重试!").show();
                        }
                    }
                });
    }

    private void showRanking(List<RankingEntity> list) {
        // This returns early when the bound views are null. The list must be non-null.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        adapter.setNewData(list);
        // The footer is added only once. For example, 15 results with no footer adds it, 15 more
        // results with a footer already present change nothing, and a later result of 30 removes
        // it.
        if (list.size() <= 20 && adapter.getFooterLayoutCount() == 0) {
            TextView footerText = new TextView(getContext());
            footerText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerText.setText("继续查看剩余100+热番");
            footerText.setTextColor(ColorUtils.getColor(R.color.text_hint));
            footerText.setGravity(Gravity.CENTER);
            footerText.setPadding(0, DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10));
            // Tapping the footer shows a notice and opens the member screen through
            // AppUtils.openMember.
            footerText.setOnClickListener(v -> {
                Toast.makeText(getContext(), "抱歉, 该功能暂为会员功能, 请激活后使用!", Toast.LENGTH_LONG).show();
                AppUtils.openMember(v.getContext());
            });
            adapter.addFooterView(footerText);
        } else if (list.size() > 20 && adapter.getFooterLayoutCount() > 0) {
            adapter.removeAllFooterView();
        }
    }

    public void setupRefreshColors() {
        // Colours the spinner with the current theme color. This does nothing if refreshLayout is
        // not bound yet.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
    }
}
