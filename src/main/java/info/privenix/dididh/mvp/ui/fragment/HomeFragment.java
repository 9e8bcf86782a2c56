/*
 * Drives the home screen as the view side of an MVP pair. A Dagger component supplies the
 * presenter, and the presenter calls back into showBanner, showLoading and hideLoading. The view
 * has a header (top colour band, image banner and four shortcut buttons) above a three-column grid
 * of sections and items served by the adapter. The header is inflated by hand in initView and
 * attached to the adapter in initData. applyThemeColors builds the shortcut buttons and can be
 * called again later to recolour them. The banner shares bannerList with showBanner, which refills
 * it in place.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerHomeComponent;
import info.privenix.dididh.di.module.HomeModule;
import info.privenix.dididh.mvp.contract.HomeContract;
import info.privenix.dididh.mvp.model.entity.BannerEntity;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.HomeSectionEntity;
import info.privenix.dididh.mvp.presenter.HomePresenter;
import info.privenix.dididh.mvp.ui.activity.AnimeCategoryActivity;
import info.privenix.dididh.mvp.ui.activity.RankingActivity;
import info.privenix.dididh.mvp.ui.activity.RecommendActivity;
import info.privenix.dididh.mvp.ui.activity.ScheduleActivity;
import info.privenix.dididh.mvp.ui.activity.yinhua.AnimeMoreActivity;
import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;
import info.privenix.dididh.mvp.ui.view.NpaGridLayoutManager;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.ScreenUtils;
import info.privenix.dididh.util.settings.DataSourceConfig;
import info.privenix.dididh.util.settings.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.HomeView {

    @BindView(R.id.recyclerView) RecyclerView            recyclerView;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout     refreshLayout;
    HomeAnimeAdapter adapter;
    View headerView;
    List<BannerEntity> bannerList = new ArrayList<>();
    ConvenientBanner    bannerView;
    View                topView;
    FloatingActionButton scheduleButton;
    FloatingActionButton categoryButton;
    FloatingActionButton rankingButton;
    FloatingActionButton recommendButton;
    LinearLayout         scheduleLayout;
    LinearLayout         categoryLayout;
    LinearLayout         rankingLayout;
    LinearLayout         recommendLayout;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // The module receives this view so the built component can hand it to the presenter it
        // creates for mPresenter.
        DaggerHomeComponent.builder()
                .homeModule(new HomeModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated with no parent, so it stays detached until initData passes it to
        // adapter.addHeaderView.
        headerView = inflater.inflate(R.layout.header_home, null);
        topView = headerView.findViewById(R.id.view_top);
        bannerView = headerView.findViewById(R.id.convenientBanner);
        scheduleLayout = headerView.findViewById(R.id.ll_schedule);
        categoryLayout = headerView.findViewById(R.id.ll_category);
        rankingLayout = headerView.findViewById(R.id.ll_ranking);
        recommendLayout = headerView.findViewById(R.id.ll_recommend);
        // These listeners read the button fields at click time rather than capturing them now. The
        // buttons do not exist yet and are replaced on every applyThemeColors call, so a tap on a
        // row always reaches the current button.
        scheduleLayout.setOnClickListener(v -> scheduleButton.performClick());
        rankingLayout.setOnClickListener(v -> rankingButton.performClick());
        categoryLayout.setOnClickListener(v -> categoryButton.performClick());
        recommendLayout.setOnClickListener(v -> recommendButton.performClick());

        // The cast requires the banner's parent in header_home to be a ConstraintLayout. The
        // height is half the screen width, so a 1080 px wide screen gives a 540 px banner.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 0.5);
        bannerView.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
        // The top band is 0.3 of the screen width, so a 1080 px wide screen gives a 324 px band.
        layoutParams2.height = (int) (ScreenUtils.getScreenWidth() * 0.3);
        topView.setLayoutParams(layoutParams2);

        // The returned layout supplies recyclerView and refreshLayout. The header views above are
        // kept only in fields.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // This runs first because it creates the four shortcut buttons that the header rows
        // forward their clicks to.
        applyThemeColors();

        // With three columns, items given a span of 1 sit three to a row, and section rows given a
        // span of 3 fill the whole row.
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // adapter has no assignment in this class, so it must already be set when initData runs.
        adapter.addHeaderView(headerView);
        // Item types 0, 1 and 2 take one column; all other rows span the full width
        adapter.setSpanSizeLookup(
                (gridLayoutManager, position) -> (
                        adapter.getItem(position).getItemType() == 0 ||
                                adapter.getItem(position).getItemType() == 2 ||
                                adapter.getItem(position).getItemType() == 1
                ) ? 1 : 3);
        recyclerView.setAdapter(adapter);
        // Types 0 and 1 open a detail screen when DataSourceConfig recognises the link, and
        // otherwise a generic link screen. Type 2 always opens the link. Other types do nothing on
        // tap. The casts assume these three types are ContributionItem rows.
        adapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
            switch (adapter.getItem(i).getItemType()) {
                case 0:
                case 1:
                    ContributionItem animeLink = (ContributionItem) adapter.getItem(i);
                    if (DataSourceConfig.isDilidili(animeLink.getLink())) {
                        AppUtils.openDetail(getActivity(), animeLink.getTitle(), animeLink.getLink());
                    } else {
                        AppUtils.openLink(getActivity(), animeLink.getTitle(), animeLink.getLink());
                    }
                    break;
                case 2:
                    ContributionItem chapterLink = (ContributionItem) adapter.getItem(i);
                    AppUtils.openLink(getActivity(), chapterLink.getTitle(), chapterLink.getLink());
                    break;
            }
        });
        // Only the tv_right child reacts. The section type chooses the action: 0 reloads the
        // section through the presenter, 1 posts an empty event tagged TO_USER_CONTRIBUTION, 4
        // opens AnimeMoreActivity with the title and more-link as extras, and any other type is
        // ignored.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view1, i) -> {
            if (view1.getId() == R.id.tv_right) {
                HomeSectionEntity item = (HomeSectionEntity) baseQuickAdapter.getItem(i);
                if (item == null) {
                    return;
                }
                if (item.getType() == 0) {
                    mPresenter.requestSection();
                } else if (item.getType() == 1) {
                    EventBus.getDefault().post("", "TO_USER_CONTRIBUTION");
                } else if (item.getType() == 4) {
                    Intent intent = new Intent(getActivity(), AnimeMoreActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("link", item.getMoreLink());
                    this.startActivity(intent);
                }
            }
        });
        // The banner keeps a reference to bannerList itself, which is why showBanner must mutate
        // that list instead of replacing it.
        bannerView.setPages(new CBViewHolderCreator() {
            @Override
            public Holder<BannerEntity> createHolder(View view) {
                return new BannerHolder(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, bannerList).setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(position -> {
                    // AD entries go to openLink with only the link and a message shown when no app
                    // can open it. Other entries choose detail or link the same way grid items of
                    // types 0 and 1 do.
                    BannerEntity item = bannerList.get(position);
                    if (item == null) {
                        return;
                    }
                    if ("AD".equals(item.getType())) {
                        AppUtils.openLink(item.getLink(), "未找到可打开应用!");
                        return;
                    }
                    if (DataSourceConfig.isDilidili(item.getLink())) {
                        AppUtils.openDetail(getActivity(), item.getTitle(), item.getLink());
                    } else {
                        AppUtils.openLink(getActivity(), item.getTitle(), item.getLink());
                    }
                })
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // A swipe only asks the presenter for fresh home data. SwipeRefreshLayout already shows
        // its own spinner, so no showLoading call is needed here.
        refreshLayout.setOnRefreshListener(() -> mPresenter.requestHome());

    }

    /**
     * Binds one banner page. initView looks up the views once per holder, and updateUI fills them
     * for each entry.
     */
    public class BannerHolder extends Holder<BannerEntity> {

        private ImageView imageView;
        private TextView titleView;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void updateUI(BannerEntity data) {
            // Animation is turned off so pages recycled while the banner auto-scrolls show their
            // new image at once.
            ApiClient.getImageLoader().loadImage(imageView.getContext(),
                    ImageLoaderConfig.builder()
                            .imageView(imageView)
                            .url(data.getImg())
                            .dontAnimate(true)
                            .build());
            titleView.setText(data.getTitle());
        }
    }

    @Override
    public void showBanner(List<BannerEntity> bannerEntities) {
        // Clearing and refilling the shared list keeps the instance the banner was given. The
        // argument must be non-null, and an empty list leaves the banner with no pages. Pages then
        // turn automatically every 5000 ms.
        bannerList.clear();
        bannerList.addAll(bannerEntities);
        bannerView.notifyDataSetChanged();
        bannerView.startTurning(5000L);
    }

    @Override
    public void showLoading() {
        // The presenter may call this while the bound views are null, and the guard turns such
        // calls into no-ops.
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

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-turning when the fragment returns, after onPause stopped it.
        bannerView.startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the page timer while the fragment is not in the foreground.
        bannerView.stopTurning();
    }

    public void reloadData() {
        // Starting a refresh from code does not show the swipe spinner, so it is shown here before
        // the request.
        showLoading();
        mPresenter.requestHome();
    }

    /**
     * Can be called again after a theme change. Each call removes the previous buttons and builds
     * new ones in the new colour. If refreshLayout is not bound yet, nothing is built.
     */
    public void applyThemeColors() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        int color = ColorUtils.getColor(ThemeConfig.getThemeColor());
        topView.setBackgroundColor(color);

        if (scheduleButton != null) {
            scheduleLayout.removeView(scheduleButton);
        }
        scheduleButton = createActionButton(color, R.drawable.schedule, scheduleLayout);

        if (categoryButton != null) {
            categoryLayout.removeView(categoryButton);
        }
        categoryButton = createActionButton(color, R.drawable.category, categoryLayout);

        if (rankingButton != null) {
            rankingLayout.removeView(rankingButton);
        }
        rankingButton = createActionButton(color, R.drawable.ranking, rankingLayout);

        if (recommendButton != null) {
            recommendLayout.removeView(recommendButton);
        }
        recommendButton = createActionButton(color, R.drawable.recommend, recommendLayout);

        // Listeners are attached after creation because every call produces new button instances.
        scheduleButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), ScheduleActivity.class)));
        categoryButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), AnimeCategoryActivity.class)));
        rankingButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), RankingActivity.class)));
        recommendButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), RecommendActivity.class)));
    }

    private FloatingActionButton createActionButton(
            @ColorInt int color,
            @DrawableRes int icon,
            LinearLayout parentLayout) {
        FloatingActionButton actionButton = new FloatingActionButton(getContext());
        // WRAP_CONTENT has the same value in every LayoutParams class, so the ConstraintLayout
        // constant works inside LinearLayout params.
        actionButton.setLayoutParams(new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));
        actionButton.setBackgroundTintList(ColorStateList.valueOf(color));
        actionButton.setImageResource(icon);
        // From Lollipop on, the button uses a 46 dp custom size and a white ripple. Older versions
        // fall back to the standard FAB size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setCustomSize(DensityUtils.dpToPx(46.0f));
            actionButton.setRippleColor(ColorUtils.getColor(R.color.white));
        } else {
            actionButton.setSize(FloatingActionButton.SIZE_NORMAL);
        }
        ViewCompat.setElevation(actionButton, DensityUtils.dpToPx(5.0f));
        // Index 0 places the button before any views already in the row.
        parentLayout.addView(actionButton, 0);
        com.qmuiteam.qmui.util.QMUIViewHelper.expendTouchArea(actionButton, 1000);
        return actionButton;
    }
}
