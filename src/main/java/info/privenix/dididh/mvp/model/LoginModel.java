/*
 * Passes account actions straight to the AccountApi Retrofit service obtained from the repository
 * manager: login with a username and password, login with an extra code, and logout by token.
 * Nothing is stored or transformed here, so caching or persisting the returned UserInfo is left to
 * the caller.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.contract.UserContract;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.UserInfo;

import io.reactivex.Observable;

public class LoginModel extends BaseModel implements UserContract.Model {

    public LoginModel(IRepositoryManager mRepositoryManager) {
        super(mRepositoryManager);
    }

    @Override
    public Observable<UserInfo> login(String username, String password) {
        return mRepositoryManager.obtainRetrofitService(AccountApi.class)
                .login(username, password);
    }

    /**
     * Calls the three-argument overload of the same login endpoint, which also sends code; psw
     * goes in the password slot.
     */
    @Override
    public Observable<UserInfo> loginWithCode(String username, String psw, String code) {
        return mRepositoryManager.obtainRetrofitService(AccountApi.class)
                .login(username, psw, code);
    }

    /**
     * The token is the only input; the service's ActionResult is returned as received.
     */
    @Override
    public Observable<ActionResult> logout(String token) {
        return mRepositoryManager.obtainRetrofitService(AccountApi.class)
                .logout(token);
    }
}
