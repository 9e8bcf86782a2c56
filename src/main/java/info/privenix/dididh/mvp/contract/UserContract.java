/*
 * Declares the two sides of the login screen: the view only has to supply its Activity, and the
 * model turns credentials, an extra code, or a token into RxJava streams that emit the account or
 * a bare success reply.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.UserInfo;

import io.reactivex.Observable;

/**
 * 登录/注册
 */
public interface UserContract {

    interface View extends IView {
        Activity getActivity();
    }

    interface Model extends IModel {
        Observable<UserInfo> login(String username, String password);

        Observable<UserInfo> loginWithCode(String username, String psw, String code);

        Observable<ActionResult> logout(String token);
    }
}
