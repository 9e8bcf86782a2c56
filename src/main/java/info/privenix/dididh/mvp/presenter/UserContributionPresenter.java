/*
 * Loads home data for the contribution screen and flattens its modules into one list for a
 * multi-type adapter: a title entry for each module, followed by that module's items. The list is
 * built in doOnNext, before the result reaches the main thread. The adapter then receives that
 * same list together with the banners. items is injected from outside, and each load clears and
 * refills it, while moduleTitles keeps the titles in the same order.
 */
package info.privenix.dididh.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.ItemContract;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.ContributionModuleTitle;
import info.privenix.dididh.mvp.model.entity.HomeData;
import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserContributionPresenter extends BasePresenter<ItemContract.Model, ItemContract.View> {

    UserContributionAdapter adapter;
    /**
     * Injected by UserContributionPresenterMembersInjector; buildItems clears and refills this
     * very list, and setNewData hands the adapter this same reference.
     */
    List<MultiItemEntity> items;
    public List<ContributionModuleTitle> moduleTitles = new ArrayList<>();


    public UserContributionPresenter(ItemContract.Model model, ItemContract.View rootView) {
        super(model, rootView);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    void onActivityCreate() {
        // Loads only while items is still empty, so a screen that already has its list does not
        // fetch again each time it starts.
        if (StringUtils.isNotEmpty(items)) return;
        mRootView.showLoading();
        loadData();
    }

    public void loadData() {
        mModel.getHomeData()
                .doOnNext(homeData -> buildItems(homeData.getModules()))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<HomeData>() {
                    @Override
                    public void onNext(HomeData homeData) {
                        mRootView.hideLoading();
                        mRootView.showBanners(homeData.getBanners());
                        adapter.setNewData(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRootView.hideLoading();
                        // The error text is read from the attached activity's resources, so this
                        // path depends on the view still being attached.
                        ToastUtils.builder().setMessage(mRootView.getAttachedActivity().getString(R.string.request_error)).show();
                    }
                });
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    private void buildItems(List<HomeData.Module> modules) {
        items.clear();
        moduleTitles.clear();
        for (HomeData.Module module : modules) {
            ContributionModuleTitle moduleTitle = new ContributionModuleTitle();
            moduleTitle.setTitle(module.getName());
            moduleTitle.setLink(module.getLink());
            moduleTitles.add(moduleTitle);
            items.add(moduleTitle);
            for (int i = 0; i < module.getItems().size(); i++) {
                ContributionItem item = module.getItems().get(i);
                // Items alternate sides within each module: indexes 0, 2 and 4 are marked left, 1
                // and 3 right, and the count restarts at 0 for every module.
                item.setLeft(i % 2 == 0);
                items.add(item);
            }
        }
    }
}
