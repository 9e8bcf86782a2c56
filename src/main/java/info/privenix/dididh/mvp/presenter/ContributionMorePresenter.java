/*
 * Runs a contribution search and puts the results into the adapter. The request runs on the io
 * scheduler, results arrive on the main thread, and the stream is bound until the fragment is
 * destroyed. Both outcomes hide the loading indicator, but this method does not show it, and the
 * adapter field must be set before results arrive.
 */
package info.privenix.dididh.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.ContributionContract;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ContributionMorePresenter extends BasePresenter<ContributionContract.Model, ContributionContract.View> {
    ContributionMoreAdapter adapter;

    public ContributionMorePresenter(ContributionContract.Model model, ContributionContract.View rootView) {
        super(model, rootView);
    }

    public void search(String searchKey) {
        mModel.getContributions(searchKey)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<ContributionItem>>() {
                    @Override
                    public void onNext(List<ContributionItem> results) {
                        mRootView.hideLoading();
                        // setNewData replaces the list, so each search shows only its own results.
                        adapter.setNewData(results);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The toast text is the request_error string resource, shown for any error
                        // after the loading indicator is hidden.
                        mRootView.hideLoading();
                        // The message comes from the view's activity, so getActivity2 must be
                        // non-null when an error arrives.
                        ToastUtils.getInstance().setMessage(mRootView.getActivity2().getString(R.string.request_error)).show();
                    }
                });
    }
}
