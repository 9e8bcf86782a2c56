/*
 * Shows search results for one keyword under one search rule, both carried in the fragment
 * arguments. When the lazy base calls fetchData, the rule and keyword are passed to the presenter.
 * Later keyword changes go through refreshWithKey, and loadData forwards them only once
 * isDataLoaded is set. The adapter's load-more and the swipe layout's pull-to-refresh call
 * straight into the presenter, which reports progress back through showLoading and hideLoading. An
 * item click takes one of three paths: a dialog for HUAYUAN rules, the actor list for Dilidili
 * cast or staff links, or opening the link directly.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerSearchComponent;
import info.privenix.dididh.di.module.SearchFragmentModule;
import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.presenter.SearchPresenter;
import info.privenix.dididh.mvp.contract.SearchContract;
import info.privenix.dididh.mvp.ui.activity.ActorListActivity;
import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;
import info.privenix.dididh.mvp.ui.lazy.LazyLoadFragment;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

/**
 * <p>Description  : 搜索结果列表
 */
public class SearchFragment extends LazyLoadFragment<SearchPresenter> implements SearchContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    SearchAdapter adapter;

    /**
     * Created on the first HUAYUAN click and shown again for later clicks instead of being
     * rebuilt.
     */
    MaterialDialog dialog = null;
    private String keyword;
    /**
     * The item the shared dialog acts on; it is updated before each show, so a reused dialog works
     * on the newest click rather than the one it was built for.
     */
    private ActorItem selectedItem;

    /**
     * Stores the rule as a Serializable under "rule" and the keyword under "key", the names that
     * fetchData, setKey and the click handler read back.
     */
    public static SearchFragment newInstance(SearchRule rule, String key) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("rule", rule);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerSearchComponent
                .builder()
                .searchFragmentModule(new SearchFragmentModule(this))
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
        initColorScheme();

        // 布局适配
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reaching the end of the list calls presenter.loadData for more results; pull-to-refresh
        // below calls presenter.refresh instead.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> mPresenter.loadData(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            ActorItem item = (ActorItem) adapter1.getItem(i);
            // Items without a link are ignored, so every later branch can assume a non-empty link.
            if (item == null || StringUtils.isEmpty(item.getLink())) {
                return;
            }

            SearchRule rule = (SearchRule) getArguments().getSerializable("rule");
            if (rule != null && rule.getType().equals("HUAYUAN")) {
                selectedItem = item;
                if (dialog == null) {
                    dialog = new MaterialDialog.Builder(getContext())
                            .items("第三方应用下载", "复制磁力链接")
                            .itemsCallback((dialog1, itemView, position, text) -> {
                                // Position 0 hands the link to an external app, with the given
                                // message if none can open it; position 1 copies the link and
                                // confirms with a toast.
                                switch (position) {
                                    case 0:
                                        AppUtils.openLink(selectedItem.getLink(), "请先安装磁力下载应用");
                                        break;
                                    case 1:
                                        AppUtils.copyText(selectedItem.getLink());
                                        ToastUtils.getInstance().showText("链接已复制").show();
                                        break;
                                }
                            }).build();
                }
                dialog.show();
                return;
            }

            // 判断列表中的链接是Dilidili的作品还是人物链接
            if (item.getLink().contains("dilidili") &&
                    (item.getLink().contains("/cast/") || item.getLink().contains("/staff/"))) {
                // 该条目为人物条目，进入人物列表界面
                Intent intent = new Intent(getContext(), ActorListActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("link", item.getLink());
                intent.putExtra("cover", item.getCover());
                intent.putExtra("desc", item.getDescription());
                startActivity(intent);
            } else {
                // 其他条目直接打开链接
                AppUtils.openLink(getActivity(), item.getTitle(), item.getLink());
            }
        });

        // Gives the presenter the rule as soon as the view is set up; fetchData sets it again
        // together with the keyword.
        mPresenter.setRule((SearchRule) getArguments().getSerializable("rule"));
    }

    /**
     * Left empty, so launch requests from the presenter have no effect here; showMessage below is
     * likewise empty.
     */
    @Override
    public void launchActivity(@NonNull Intent intent) {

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

    public void initColorScheme() {
        if (refreshLayout == null) {
            return;
        }

        // ThemeConfig supplies the spinner color as a color resource id, so the refresh indicator
        // follows the app theme.
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
    }

    @Override
    public void fetchData() {
        // Runs on the lazy first load: reads the keyword from the arguments, which setKey may have
        // replaced, caches it in keyword and hands it to the presenter.
        mPresenter.setRule((SearchRule) getArguments().getSerializable("rule"));
        keyword = getArguments().getString("key");
        mPresenter.setKeyword(keyword);
    }

    /**
     * Only records the key, both in the field and in the arguments so a later fetchData picks it
     * up; the presenter is not told.
     */
    public void setKey(String key) {
        keyword = key;
        Bundle args = getArguments();
        args.putString("key", key);
        setArguments(args);
    }

    public void loadData() {
        // Before the first lazy load the keyword is only kept in the field; fetchData then reads
        // the keyword from the arguments, not from this field.
        if (!isDataLoaded) {
            return;
        }

        mPresenter.setKeyword(keyword);
    }

    /**
     * Example: refreshWithKey("x") after the first load sets keyword to "x" and passes it to the
     * presenter through setKeyword.
     */
    public void refreshWithKey(String key) {
        this.keyword = key;
        loadData();
    }
}
