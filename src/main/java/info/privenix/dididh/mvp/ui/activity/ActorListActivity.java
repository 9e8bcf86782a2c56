/*
 * Shows one person's header and the works linked to them. initData reads link, title, cover and
 * desc from the intent, fills the toolbar and header, wires up the list and pull-to-refresh, then
 * runs loadActors. Every pull runs the same loadActors, which fetches the works for the link
 * through CatalogApi on the io scheduler. The request is bound to the activity's lifecycle, and
 * its answer replaces the whole list on the main thread.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.CatalogApi;
import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A person from the search results (cast or staff): their picture and description, and the works
 * the backend lists for their link; a work opens its detail page.
 */
public class ActorListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_cover)
    ImageView iv_cover;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * A SearchAdapter filled with ActorItem entries; the click listener casts each item back to
     * ActorItem.
     */
    SearchAdapter adapter;
    /**
     * The intent's link, fixed for the whole life of the screen and used by every load.
     */
    String link;

    /**
     * Left empty: nothing is injected, and the requests go straight through ApiClient.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_actor_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        link = getIntent().getStringExtra("link");
        String cover = getIntent().getStringExtra("cover");
        String desc = getIntent().getStringExtra("desc");
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar's bar only after the setSupportActionBar call
        // above, so the order of these lines matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(v -> finish());

        // Without a cover the image view is removed from the layout; the placeholder only stands
        // in while a given cover is loading or when it fails.
        if (StringUtils.isNotEmpty(cover)) {
            ApiClient.getInstance().loadImage(this, ImageLoaderConfig.builder()
                    .imageView(iv_cover)
                    .url(cover)
                    .placeholder(R.drawable.search_cover_placeholder)
                    .error(R.drawable.search_cover_placeholder)
                    .build());
        } else {
            iv_cover.setVisibility(View.GONE);
        }
        tv_desc.setText(desc);
        // An empty or null desc hides the text view, so the header shows no blank line.
        tv_desc.setVisibility(StringUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        adapter = new SearchAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            ActorItem item = (ActorItem) adapter1.getItem(i);
            // Items without a link are ignored, so tapping one does nothing.
            if (item == null || StringUtils.isEmpty(item.getLink())) {
                return;
            }
            AppUtils.openDetail(this, item.getTitle(), item.getLink());
        });
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        // A pull re-runs the same load, so refreshing follows the same path as the first load.
        refreshLayout.setOnRefreshListener(this::loadActors);
        loadActors();
    }

    private void loadActors() {
        // Set by hand so the spinner also shows on the first load, not only on a pull.
        refreshLayout.setRefreshing(true);
        // bindToLifecycle ends the request at the lifecycle event that matches the one it was
        // started in, so an answer never reaches a finished screen.
        ApiClient.getRetrofit().create(CatalogApi.class)
                .getActors(link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<ActorItem>>() {
                    @Override
                    public void onNext(List<ActorItem> list) {
                        refreshLayout.setRefreshing(false);
                        // setNewData replaces the list, so a refresh never duplicates items.
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        // On failure the spinner stops and the previous list stays on screen.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
