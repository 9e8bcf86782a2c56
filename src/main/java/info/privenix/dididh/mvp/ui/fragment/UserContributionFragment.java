/*
 * Shows a two-column grid of update items beneath a header that holds an auto-flipping image
 * banner, and pull-to-refresh reloads the page through the presenter. initView inflates the header
 * separately and sizes it from the screen height. initData then attaches the header to the adapter
 * along with span rules and click handlers. The presenter delivers banner data through
 * showBanners, which refills the list the banner already renders, and reports progress through
 * showLoading and hideLoading. Module header links open ContributionMoreActivity with all module
 * titles and the chosen index, while items and banner entries open a detail page or an external
 * link.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.component.DaggerUserContributionComponent;
import info.privenix.dididh.di.module.UserContributionFragmentModule;
import info.privenix.dididh.mvp.model.entity.ContributionModuleTitle;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.BannerEntity;
import info.privenix.dididh.mvp.presenter.UserContributionPresenter;
import info.privenix.dididh.mvp.contract.ItemContract;
import info.privenix.dididh.mvp.ui.activity.ContributionMoreActivity;
import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ScreenUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.settings.ThemeConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 用户更新列表显示Fragment
 */
public class UserContributionFragment extends BaseFragment<UserContributionPresenter> implements ItemContract.View {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    UserContributionAdapter adapter;

    View headerView;        // RecylerView头View
    View topView;           // 背景View
    ConvenientBanner banner;
    /**
     * The same list instance is handed to the banner in setPages; showBanners edits it in place,
     * so the banner sees the new data after notifyDataSetChanged.
     */
    List<BannerEntity> bannerList = new ArrayList<>();

    /**
     * Returns null while the fragment is not attached to an activity, as Fragment.getActivity
     * does.
     */
    @Nullable
    @Override
    public Activity getAttachedActivity() {
        return super.getActivity();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerUserContributionComponent
                .builder()
                .userContributionFragmentModule(new UserContributionFragmentModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated without a parent and kept in a field because initData, not this
        // method, adds it to the adapter.
        headerView = inflater.inflate(R.layout.header_contribution, null);
        topView = headerView.findViewById(R.id.view_top);
        banner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);

        /*
         * 以下代码用来动态设置布局参数
         */
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
        // For a screen height of 1920 pixels the banner gets 960 and the top background 576, each
        // truncated by the int cast; both casts require these views to sit directly in a
        // ConstraintLayout.
        params.height = (int) (ScreenUtils.getScreenHeight() * 0.5);
        banner.setLayoutParams(params);
        ConstraintLayout.LayoutParams tParams = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
        tParams.height = (int) (ScreenUtils.getScreenHeight() * 0.3);
        topView.setLayoutParams(tParams);

        // The returned root is a separate inflation of the shared list layout holding
        // refreshLayout and recyclerView; the header reaches the screen only as the adapter's
        // header view.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initColorScheme();

        GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayout);
        adapter.addHeaderView(headerView);
        adapter.setSpanSizeLookup((gridLayout1, i) -> {
            // 普通条目占一列，其余类型占满两列
            if (adapter.getItem(i).getItemType() == 0) {
                return 1;
            }
            return 2;
        });
        recyclerView.setAdapter(adapter);

        // Only the tv_right child reacts, and the clicked item is cast to ContributionModuleTitle,
        // so tv_right must appear only in module title rows.
        adapter.setOnItemChildClickListener((adapter1, view, i) -> {
            if (view.getId() == R.id.tv_right) {
                Intent intent = new Intent(getActivity(), ContributionMoreActivity.class);
                ContributionModuleTitle moduleTitle = (ContributionModuleTitle) adapter1.getItem(i);

                // 得到需要展开的模块的链接
                String link = moduleTitle.getLink();
                List<ContributionModuleTitle> moduleTitles = mPresenter.moduleTitles;
                // The index is found by matching links: with links A, B, C and B clicked, current
                // is 1; if nothing matches, current ends equal to the list size.
                int current = 0;
                for (ContributionModuleTitle title : moduleTitles) {
                    if (link.equals(title.getLink())) {
                        break;
                    } else {
                        current++;
                    }
                }

                // The presenter's list must be Serializable at runtime for this cast to pass; the
                // activity receives every module plus the index to open first.
                intent.putExtra("moduleTitles", (Serializable) mPresenter.moduleTitles);
                intent.putExtra("current", current);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            MultiItemEntity item = (MultiItemEntity) adapter1.getItem(i);
            // Only content items (type 0) open a detail page; clicks on other row types do
            // nothing.
            if (item.getItemType() == 0) {
                // 点击更新列表打开番剧链接
                ContributionItem contributionItem = (ContributionItem) adapter1.getItem(i);
                AppUtils.openDetail(getActivity(), contributionItem.getTitle(), contributionItem.getLink());
            }
        });
        // Pull-to-refresh asks the presenter to reload the page data rather than a single section.
        refreshLayout.setOnRefreshListener(() -> mPresenter.loadData());

        // The creator makes one BannerHolder per page over item_banner; the two drawables are the
        // normal and focused indicator dots.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, bannerList)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(position -> {
                    // 点击Banner项打开链接
                    BannerEntity entity = bannerList.get(position);
                    if (entity == null) {
                        return;
                    }

                    // Comparing from the constant keeps a null type from throwing; AD entries go
                    // to an external app, with a message if none can open them, and all others
                    // open the in-app detail page.
                    if ("AD".equals(entity.getType())) {
                        //如果为应用跳转
                        AppUtils.openLink(entity.getLink(), "未找到可打开应用!");
                        return;
                    }

                    AppUtils.openDetail(getActivity(), entity.getTitle(), entity.getLink());
                }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void showLoading() {
        // Returns quietly when refreshLayout is not bound, so presenter callbacks arriving without
        // a view do not throw; hideLoading uses the same guard.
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
    public void showBanners(List<BannerEntity> entities) {
        // The list is refilled in place rather than replaced, because the banner keeps a reference
        // to it; flipping then restarts with a 5000-millisecond interval.
        bannerList.clear();
        bannerList.addAll(entities);
        banner.notifyDataSetChanged();
        banner.startTurning(5 * 1000);
    }

    /**
     * Automatic flipping runs only while the fragment is resumed; onPause stops it so the banner
     * does not keep turning in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 开始自动翻页
        banner.startTurning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        banner.stopTurning();
    }

    public void initColorScheme() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeConfig.getThemeColor());
        // The header's top band uses a lighter shade of the same theme color given to the refresh
        // spinner.
        topView.setBackgroundColor(ColorUtils.toLightColor(ThemeConfig.getThemeColor()));
    }

    /**
     * Binds one banner page: initView looks up the image and title views, and updateUI fills them
     * from a BannerEntity.
     */
    public class BannerHolder extends Holder<BannerEntity> {
        private TextView titleView;
        private ImageView imageView;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void updateUI(BannerEntity data) {
            // With skipCache(false), the loader may reuse a cached copy of the image at this URL.
            ApiClient.getImageLoader().loadImage(imageView.getContext()
                    , ImageLoaderConfig.builder().imageView(imageView).skipCache(false).url(data.getImg()).build());
            titleView.setText(data.getTitle());
        }
    }
}
