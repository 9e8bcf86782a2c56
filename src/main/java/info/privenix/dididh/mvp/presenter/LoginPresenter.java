/*
 * Drives the login, registration and password-reset screen. Each action shows the loading
 * indicator, runs its request on the io scheduler, delivers the answer on the main thread and
 * stops at the activity's DESTROY event. Login and registration share signIn, which differs only
 * in where the request comes from and in the success text. The reset request only confirms with a
 * toast. Every path hides the indicator on both success and failure, so each showLoading is always
 * paired with a hideLoading.
 */
package info.privenix.dididh.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.contract.UserContract;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * 登录/注册/找回密码. A user the server returns is stored, announced under "USERINFO_UPDATE" and
 * the screen closes; failures are shown by ErrorObserver (a 406 shows the server's message).
 */
public class LoginPresenter extends BasePresenter<UserContract.Model, UserContract.View> {

    public LoginPresenter(UserContract.Model model, UserContract.View rootView) {
        super(model, rootView);
    }

    public void login(String email, String pwd) {
        // Login goes through the contract model, while register and retrievePassword call the
        // AccountApi service directly.
        signIn(mModel.login(email, pwd), "登录成功");
    }

    /**
     * The server answers a registration with the new account, which is signed in at once.
     */
    public void register(String nickname, String email, String pwd) {
        signIn(ApiClient.getInstance().create(AccountApi.class).register(nickname, email, pwd), "注册成功");
    }

    public void retrievePassword(String email) {
        mRootView.showLoading();
        ApiClient.getInstance().create(AccountApi.class).retrievePassword(email)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        mRootView.hideLoading();
                        ToastUtils.getInstance().setMessage("重置密码的邮件已发送, 请查收!").showSuccess();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        mRootView.hideLoading();
                    }
                });
    }

    /**
     * Shared by login and register: request is any call that answers with a UserInfo, and message
     * is the toast shown once the screen has closed.
     */
    private void signIn(Observable<UserInfo> request, String message) {
        mRootView.showLoading();
        // saveUser runs in doOnNext, upstream of observeOn and so on the io thread, which means
        // the user is already stored before onNext posts it on the main thread.
        request.doOnNext(UserManager::saveUser)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        mRootView.hideLoading();
                        // Delivered only to subscribers registered under the tag USERINFO_UPDATE;
                        // the posted object is the same UserInfo that was just saved.
                        EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                        // Closed first, so the message outlives the screen as a toast.
                        mRootView.getActivity().finish();
                        ToastUtils.getInstance().setMessage(message).showSuccess();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        // The screen is not finished on failure, so the typed email and password
                        // stay for another try.
                        mRootView.hideLoading();
                    }
                });
    }
}
