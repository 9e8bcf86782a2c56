/*
 * Drives the play screen over RxJava: each request runs on the io scheduler, is cut off when the
 * activity reaches DESTROY and reports back on the main thread through ErrorObserver. Detail
 * loading brackets the request with the view's loading indicator. A single timer field lets
 * repeated startTimer calls restart one three-second countdown instead of stacking several.
 * Actions bypass the injected model and go through a service built from ApiClient.
 */
package info.privenix.dididh.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.PlayContract;
import info.privenix.dididh.mvp.model.api.service.PlayService;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Presenter for the play screen. It loads the play detail, hides the top bar a while after it was
 * shown, and sends actions whose results are ignored.
 */
public class PlayPresenter extends BasePresenter<PlayContract.Model, PlayContract.View> {

    public PlayPresenter(PlayContract.Model model, PlayContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Shows loading before subscribing; the success and error paths both hide it again, so the
     * indicator clears whichever of them runs.
     */
    public void loadDetail(String url) {
        mRootView.showLoading();
        mModel.getPlayDetail(url)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail detail) {
                        mRootView.showPlayDetail(detail);
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ErrorObserver's own error handling runs first, then loading is cleared
                        // and a retry toast is shown.
                        super.onError(e);
                        mRootView.hideLoading();
                        ToastUtils.builder().setMessage("数据获取失败，请稍后重试！").show();
                    }
                });
    }

    /**
     * Holds the countdown currently running so the next startTimer call can dispose it; it is
     * package-visible and stays null until the first call.
     */
    ErrorObserver<Long> timerObserver;

    public void startTimer() {
        // Without this dispose, each overlapping call would hide the bar on its own.
        if (null != timerObserver && !timerObserver.isDisposed()) {
            timerObserver.dispose();
        }

        // subscribeWith hands back the observer it was given, which is what gets stored. Example:
        // calls at 0 s and 2 s dispose the first timer, so the bar hides only once, at 5 s.
        timerObserver = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<Long>() {
                    @Override
                    public void onNext(Long i) {
                        onTimeout(i);
                    }

                    private void onTimeout(Long aLong) {
                        // Skips hiding if the view reference is null when the delay ends.
                        if (mRootView == null) return;
                        mRootView.hideTopBar();
                    }
                });
    }

    /**
     * Builds the service from ApiClient on every call and sends url, value and actionKey; the
     * reply is dropped, and failures get only ErrorObserver's default handling.
     */
    public void doAction(String url, String value, String actionKey) {
        ApiClient.getInstance()
                .create(PlayService.class)
                .action(url, value, actionKey)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        // 结果不做处理
                    }
                });
    }
}
