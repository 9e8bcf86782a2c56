/*
 * Loads, pages and deletes entries for a screen that shows either play history or saved
 * collections, chosen once from the activity intent's "type" extra. loadCollection fetches the
 * first page with a null cursor and replaces the adapter data. loadMoreCollection then pages
 * onward, using the last loaded item's time as the cursor. removeItem deletes one entry on the
 * server before removing it from the adapter. Each request runs on the io scheduler with results
 * on the main thread, and the adapter field must be set before any of these methods is called.
 */
package info.privenix.dididh.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.CollectionContract;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.ui.activity.CollectionActivity;
import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CollectionPresenter extends BasePresenter<CollectionContract.Model, CollectionContract.View> {
    /**
     * Any value other than CollectionActivity.HISTORY_TYPE, including a missing extra read as
     * null, selects the collection endpoints.
     */
    String type;
    CollectionAdapter adapter;

    public CollectionPresenter(CollectionContract.Model model, CollectionContract.View rootView) {
        super(model, rootView);
        // Reads the mode from the view's activity, so the view must already be attached to an
        // activity when the presenter is built.
        type = mRootView.getActivity().getIntent().getStringExtra("type");
    }

    public void loadCollection() {
        mRootView.showLoading();
        Observable<PageResult<CollectItem>> observable;
        if (CollectionActivity.HISTORY_TYPE.equals(type)) {
            observable =  mModel.getHistory(null);
        } else {
            observable = mModel.getCollections(null);
        }
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PageResult<CollectItem>>() {
                    @Override
                    public void onNext(PageResult<CollectItem> collectItems) {
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        adapter.setNewData(collectItems.getResults());
                        // When the first page already has no more results, load-more is ended at
                        // once so the list does not ask for a second page.
                        if (!collectItems.hasMore()) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        // Only a code of 0 shows the retry toast here; other codes get no toast
                        // from this method.
                        if (code == 0) {
                            ToastUtils.getInstance().setMessage("数据获取失败，请稍后重试！").show();
                        }
                    }
                });
    }

    public void loadMoreCollection() {
        // Cursor paging: the last item in the adapter marks where the next page starts, so at
        // least one item must be loaded; with 20 items shown, item 19 supplies the cursor.
        CollectItem last = adapter.getData().get(adapter.getData().size() - 1);
        Observable<PageResult<CollectItem>> observable;
        if (CollectionActivity.HISTORY_TYPE.equals(type)) {
            // History pages by the last item's creation time and collections by its update time,
            // in place of the null cursor used for the first page.
            observable =  mModel.getHistory(last.getCreateTime());
        } else {
            observable = mModel.getCollections(last.getUpdateTime());
        }
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PageResult<CollectItem>>() {
                    @Override
                    public void onNext(PageResult<CollectItem> collectItems) {
                        adapter.addData(collectItems.getResults());
                        if (collectItems.hasMore()) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // Sets the adapter's load-more state to failed instead of complete or
                        // ended.
                        adapter.loadMoreFail();
                    }
                });
    }

    public void removeItem(final int position) {
        // A position with no item returns before any dialog is shown or any request is sent.
        CollectItem item = adapter.getItem(position);
        if (item == null) return;
        mRootView.showLoadingDialog();
        Observable<ActionResult> observable;
        if (CollectionActivity.HISTORY_TYPE.equals(type)) {
            // History entries are deleted by their latest play URL, and collection entries by
            // their URL.
            observable = mModel.deleteByLatestPlayUrl(item.getLatestPlayUrl());
        } else {
            observable = mModel.deleteByUrl(item.getUrl());
        }
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult actionResult) {
                        mRootView.hideLoadingDialog();
                        // The row is removed by the position captured when the call was made, and
                        // only after the server call succeeds.
                        adapter.remove(position);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        mRootView.hideLoadingDialog();
                        if (code == 0) {
                            ToastUtils.getInstance().setMessage("操作失败，请稍后重试！").show();
                        }
                    }
                });
    }
}
