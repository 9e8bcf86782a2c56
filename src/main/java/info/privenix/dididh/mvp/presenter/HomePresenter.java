/*
 * Turns the source's home data into a banner list and one flat multi-type list for
 * HomeAnimeAdapter. The first load starts on ON_START while the injected items list is still
 * empty. requestHome and requestSection both go through load(), which fetches on the io thread,
 * stays bound to the fragment until DESTROY and handles the reply on the main thread. buildItems
 * clears and refills the shared items list in place, and addSection puts a title row before each
 * non-empty group, so the adapter always sees a complete list.
 */
package info.privenix.dididh.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.HomeContract;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.HomeData;
import info.privenix.dididh.mvp.model.entity.HomeSectionEntity;
import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the home page of the selected data source and lays it out as one flat list: a section
 * title row (HomeSectionEntity) followed by that section's anime.
 */
public class HomePresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {

    /**
     * Injected, and handed the refilled items after every successful load.
     */
    HomeAnimeAdapter adapter;
    /**
     * Injected; the same list the adapter shows once the first load is in, so it is only changed
     * on the main thread.
     */
    List<MultiItemEntity> items;

    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Nothing else asks for the first load: it runs when the tab starts and has nothing yet.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    void onFirstStart() {
        // Coming back to a tab that already has rows does not fetch again.
        if (StringUtils.isNotEmpty(items)) return;
        mRootView.showLoading();
        requestHome();
    }

    /**
     * Banners and sections, loaded again from the source.
     */
    public void requestHome() {
        // Unlike requestSection, this does not show the loading view itself; onFirstStart does
        // that before calling it.
        load(true);
    }

    /**
     * Only the sections, loaded again from the source; the banners stay as they are.
     */
    public void requestSection() {
        mRootView.showLoading();
        load(false);
    }

    private void load(boolean withBanners) {
        // Subscribed on io and delivered on the main thread; bindUntilEvent ends the stream at
        // DESTROY, so no reply arrives after the fragment is gone.
        mModel.getHomeData()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<HomeData>() {
                    @Override
                    public void onNext(HomeData homeData) {
                        // The view can already be detached when the reply lands; skip all work
                        // then.
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        if (withBanners) {
                            // A null banner list becomes an empty one, so the view never receives
                            // null.
                            mRootView.showBanner(homeData.getBanners() == null ? new ArrayList<>() : homeData.getBanners());
                        }
                        // Refill first, then give the adapter the same list object; because items
                        // changes in place, it is touched only here on the main thread.
                        buildItems(homeData);
                        adapter.setNewData(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, the loading view is still hidden, so a failed
                        // load never leaves it showing.
                        super.onError(e);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onUnknownError() {
                        // Other errors already showed their own message.
                        ToastUtils.getInstance().setMessage(ApiClient.getContext().getString(R.string.request_error)).show();
                    }
                });
    }

    /**
     * Sources read by the backend give modules; scraped pages give their fixed sections. Sections
     * without anime are left out.
     */
    private void buildItems(HomeData homeData) {
        // Starts from an empty list, so a reload replaces the sections instead of appending to
        // them.
        items.clear();
        if (StringUtils.isNotEmpty(homeData.getModules())) {
            for (HomeData.Module module : homeData.getModules()) {
                addSection(sectionType(module), module.getName(), module.getLink(), module.getItems());
            }
            // A reply with modules skips the fixed sections entirely.
            return;
        }
        // Every fixed section uses type 4; empty ones are dropped by addSection, so a page with
        // only recent updates shows a single section.
        addSection(4, "最近更新", homeData.getRecentlyUpdateMoreLink(), homeData.getRecentlyUpdate());
        addSection(4, "日本动漫", homeData.getJpAnimesMoreLink(), homeData.getJpAnimes());
        addSection(4, "国产动漫", homeData.getCnAnimesMoreLink(), homeData.getCnAnimes());
        addSection(4, "欧美动漫", homeData.getUsaAnimesMoreLink(), homeData.getUsaAnimes());
        addSection(4, "动漫电影", homeData.getMovieAnimesMoreLink(), homeData.getMovieAnimes());
    }

    /**
     * A module of user contributions (item type 1) leads to the contribution tab, one with a link
     * to its full list, and any other one to loading the sections again.
     */
    private int sectionType(HomeData.Module module) {
        // Only the first item is checked. Example: first item of type 1 gives 1; otherwise a
        // module with a link gives 4, and an empty or null link gives 0.
        if (StringUtils.isNotEmpty(module.getItems()) && module.getItems().get(0).getItemType() == 1) {
            return 1;
        }
        return StringUtils.isNotEmpty(module.getLink()) ? 4 : 0;
    }

    private void addSection(int type, String title, String moreLink, List<ContributionItem> animes) {
        // An empty or null group adds neither a title nor cards, so no title row is left without
        // anime under it.
        if (StringUtils.isEmpty(animes)) {
            return;
        }
        // The title row goes in first so that the adapter draws it above its cards.
        items.add(new HomeSectionEntity(type, title, moreLink));
        items.addAll(animes);
    }
}
