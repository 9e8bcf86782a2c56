/*
 * Presenter for a paged list of contribution items tied to the link in the launching intent.
 * refresh loads page 1, replaces the adapter data and sets the next page to 2. loadNextPage
 * requests the stored page, appends the results and moves page forward by one after each success.
 * For example, refresh sets page to 2, then two successful loadNextPage calls request pages 2 and
 * 3 and leave page at 4.
 */
package info.privenix.dididh.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.AnimeMoreContract;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AnimeMorePresenter extends BasePresenter<AnimeMoreContract.AnimeMoreModel, AnimeMoreContract.AnimeMoreView> {
    /**
     * Expected to be set before either load delivers results.
     */
    AnimeListAdapter adapter;

    private String animeLink;
    /**
     * Holds the next page loadNextPage will request; if loadNextPage runs before any refresh, it
     * requests page 1 and appends it.
     */
    int page = 1;

    public AnimeMorePresenter(AnimeMoreContract.AnimeMoreModel model, AnimeMoreContract.AnimeMoreView rootView) {
        super(model, rootView);
        // Both requests use this link as their key.
        animeLink = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    /**
     * Requests page 1 and replaces the adapter data. Only a successful load sets page to 2.
     */
    public void refresh() {
        mRootView.showLoading();
        mModel.getPage(animeLink, 1).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PageResult<ContributionItem>>() {
                    @Override
                    public void onNext(PageResult<ContributionItem> result) {
                        onPageLoaded(result);
                    }

                    public void onPageLoaded(PageResult<ContributionItem> result) {
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        adapter.setNewData(result.getResults());
                        // With no more pages, load-more is ended right after the refresh so no
                        // further page is requested.
                        if (!result.hasMore()) {
                            adapter.loadMoreEnd();
                        }
                        // page is set only on success, so a failed refresh leaves load-more where
                        // it was.
                        page = 2;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading indicator is hidden on any error before ErrorObserver
                        // handles it.
                        mRootView.hideLoading();
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // The toast is shown for every failure code, unlike the detail screen,
                        // which shows its message only for code 0.
                        ToastUtils.getInstance().text("数据获取失败，请稍后重试！").show();
                    }
                });
    }

    public void loadNextPage() {
        mModel.getPage(animeLink, page).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PageResult<ContributionItem>>() {
                    @Override
                    public void onNext(PageResult<ContributionItem> result) {
                        onPageLoaded(result);
                    }

                    public void onPageLoaded(PageResult<ContributionItem> result) {
                        // Appends to the existing list instead of replacing it.
                        adapter.addData(result.getResults());
                        if (result.hasMore()) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        // Only a success advances page, so after a failure the next call asks for
                        // the same page again.
                        page++;
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // Marks the load-more as failed and leaves page unchanged.
                        adapter.loadMoreFail();
                    }
                });
    }
}
