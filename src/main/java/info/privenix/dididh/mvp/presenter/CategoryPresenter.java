/*
 * Fetches category and recommendation lists and runs episode searches for a list screen. Each
 * network call runs on the io scheduler and delivers its result on the Android main thread. Every
 * stream is bound to the view until the activity is destroyed, and each callback returns early if
 * the view reference is null. Search results go straight into the adapter field rather than
 * through the view, so adapter must be set before a search returns. Only the latest search is kept
 * alive, through the disposable field.
 */
package info.privenix.dididh.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.ListContract;
import info.privenix.dididh.mvp.model.entity.AnimeCategory;
import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CategoryPresenter extends BasePresenter<ListContract.Model, ListContract.View> {
    /**
     * Holds the observer of the most recent search so that a newer call to search can dispose it;
     * it is null until the first search.
     */
    private ErrorObserver<List<ContributionItem>> disposable = null;
    AnimeListAdapter adapter;

    public CategoryPresenter(ListContract.Model model, ListContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Starts two independent requests at once, so categories and recommendations can arrive in
     * either order, and a failure of one does not stop the other.
     */
    public void loadData() {
        mModel.getCategories()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<AnimeCategory>>() {
                    @Override
                    public void onNext(List<AnimeCategory> list) {
                        if (mRootView == null) return;
                        mRootView.showCategories(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                    }
                });
        mModel.getRecommendations()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<AnimeEntity>>() {
                    @Override
                    public void onNext(List<AnimeEntity> list) {
                        if (mRootView == null) return;
                        mRootView.showYears(list);
                    }

                    // Unlike the category stream, a failed recommendation call leaves the loading
                    // state alone.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void search(String searchKey) {
        // cancel a search that is still running
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        mRootView.showLoading();
        // subscribeWith returns the observer itself, which is what lets the next search dispose
        // it; for example, two searches started quickly dispose the first request, so its older
        // list cannot overwrite the newer one.
        disposable = mModel.getEpisodes(searchKey)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<List<ContributionItem>>() {
                    @Override
                    public void onNext(List<ContributionItem> list) {
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                    }
                });
    }
}
