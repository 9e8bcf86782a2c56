/*
 * Keeps the signed-in user as Gson JSON under DIDI_USER in the default preferences, mirrored in
 * the static currentUser field. saveUser, loadUser and getUser refresh that field. isVip reads
 * only the field, so it stays false until one of them has run in the process. The Observable
 * methods do nothing until subscribed.
 */
package info.privenix.dididh.util.settings;

import com.jess.arms.integration.lifecycle.Lifecycleable;
import com.jess.arms.utils.RxLifecycleUtils;

import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.SpUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.excep.LoginException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserManager {

    private static UserInfo currentUser;

    public static void setBackground(String bg) {
        SpUtils.getDefault().put("BG", bg);
    }

    public static String getBackground() {
        return SpUtils.getDefault().getString("BG", null);
    }

    public static void saveUser(UserInfo user) {
        currentUser = user;
        SpUtils.getDefault().put("DIDI_USER", ApiClient.getGson().toJson(currentUser));
    }

    public static Observable<UserInfo> loadUser() {
        return Observable.just("DIDI_USER").flatMap(param -> {
            String userJson = SpUtils.getDefault().getString(param);
            if (StringUtils.isEmpty(userJson)) {
                // Thrown inside flatMap, this reaches subscribers as onError, and RetryWithDelay
                // passes a LoginException on without retrying.
                throw new LoginException();
            } else {
                currentUser = ApiClient.getGson().fromJson(userJson, UserInfo.class);
                return Observable.just(currentUser);
            }
        });
    }

    public static UserInfo getUser() {
        String userJson = SpUtils.getDefault().getString("DIDI_USER");
        // An empty value returns null but leaves any earlier currentUser in place, so isVip can
        // still report the old user.
        if (StringUtils.isEmpty(userJson)) {
            return null;
        }
        currentUser = ApiClient.getGson().fromJson(userJson, UserInfo.class);
        return currentUser;
    }

    public static Observable<String> logout() {
        // The field and the stored JSON are cleared only when the returned Observable is
        // subscribed.
        return Observable.just("DIDI_USER").doOnNext(key -> {
            currentUser = null;
            SpUtils.getDefault().remove(key);
        });
    }

    public static boolean isLogin() {
        return StringUtils.isLogin(getUser());
    }

    public static boolean isVip() {
        return currentUser != null && currentUser.getVip();
    }

    /**
     * Whether a user is stored. Storage is read on the io scheduler and the result is delivered on
     * the main thread.
     */
    public static Observable<Boolean> observeLogin(Lifecycleable manager) {
        return Observable.just(1).map(param -> getUser() != null)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(manager))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * For a stored VIP user the result is false; otherwise the AD flag from AppConfigStore
     * decides, which is false until one is saved. Threading and lifecycle binding match
     * observeLogin.
     */
    public static Observable<Boolean> shouldShowAd(Lifecycleable manager) {
        return Observable.just(1).map(param -> {
            UserInfo user = getUser();
            if (user != null && user.getVip()) {
                return false;
            }
            return AppConfigStore.getAdFlag();
        }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(manager))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
