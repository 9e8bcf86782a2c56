/*
 * Shows a splash screen with a background image and the app name, asks for storage permission,
 * fetches the remote app config, and then opens MainActivity. goMain only leaves when three things
 * hold: permissionGranted is true (set by the permission flow), paused is false (tracked by
 * onPause and onResume), and the config request has ended. The config request ends in either
 * success or failure, and either way jumpWhenReady sets usedTime. If 1500 ms have passed by then,
 * jumpWhenReady calls goMain at once. Otherwise the interval timer keeps calling goMain, first at
 * 2000 ms and then every 500 ms.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.model.api.service.ConfigService;
import info.privenix.dididh.mvp.model.entity.AppConfig;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.SpanBuilder;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.AppConfigStore;
import info.privenix.dididh.util.settings.DataSourceConfig;
import info.privenix.dididh.util.settings.SearchRuleStore;
import info.privenix.dididh.util.settings.ShareConfig;
import info.privenix.dididh.util.settings.VipConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.fl_skip) FrameLayout fl_skip;

    @BindView(R.id.splash_container) public ViewGroup container;
    @BindView(R.id.skip_view) public TextView skipView;
    @BindView(R.id.splash_holder) public ImageView splashHolder;
    @BindView(R.id.tv_name) public TextView tv_name;
    /**
     * Holds the latest combined permission result. The dialog is built only once, so its positive
     * button reads this field to see the newest result rather than the first one.
     */
    Permission lastPermission;

    /**
     * Set when the config request starts. usedTime holds the elapsed milliseconds when the request
     * ends and stays 0 until then, so the timer cannot jump early.
     */
    long startTime = 0;
    long usedTime = 0;
    /**
     * Polling subscription; it is disposed in onDestroy.
     */
    ErrorObserver timerObserver = null;
    MaterialDialog permissionDialog = null;

    /**
     * While paused, goMain does nothing, and a later timer tick retries it after onResume.
     */
    boolean paused = false;
    /**
     * Set when the permission is granted, or when the user closes the dialog with its negative
     * button.
     */
    boolean permissionGranted = false;
    /**
     * Set at the end of initData. The timer and config callbacks run later on the main thread, so
     * they see it as true.
     */
    boolean timeReady;
    RxPermissions rxPermissions = null;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        return R.layout.activity_splash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ApiClient.getInstance().loadImage(this, ImageLoaderConfig.builder()
                .imageView(splashHolder)
                .url("https://images.example/random_img.php?type=bg&ctype=nature&return=302&device=mobile")
                .placeholder(0)
                .skipCache(true)
                .dontAnimate(true)
                .build());

        // Both start without waiting for each other, and goMain needs the outcome of both.
        requestPermissions();
        loadConfig();

        // 使用interval操作符实现轮询
        timerObserver = Observable.interval(2000, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(SplashActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        checkReady((Long) o);
                    }

                    // Errors are swallowed, so polling simply stops.
                    @Override
                    public void onError(Throwable e) {
                        //Do nothing
                    }

                    // Example: config returns after 800 ms, so jumpWhenReady sets usedTime to 800
                    // but skips the jump because 800 < 1500. The first tick at 2000 ms then sees
                    // usedTime > 0 and calls goMain. If config has not ended yet, usedTime is
                    // still 0 and the tick does nothing.
                    public void checkReady(Long aLong) {
                        if (usedTime > 0 && timeReady) {
                            goMain();
                        }
                    }
                });

        // Shows the app name with the version on a second line at 80% size.
        tv_name.setText(new SpanBuilder(getString(R.string.app_name) + "\n").append("v3.2.1", new RelativeSizeSpan(0.8f)));
        timeReady = true;
    }

    private void goMain() {
        // If paused or still waiting on permission, it returns quietly and a later timer tick
        // tries again. finish removes the splash from the back stack.
        if (!paused && permissionGranted) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void loadConfig() {
        startTime = System.currentTimeMillis();
        // Requests the config with a 3-second timeout, retried through RetryWithDelay. The
        // doOnNext side effects run on the io thread before the main-thread observer sees the
        // result.
        ApiClient.getRetrofit().create(ConfigService.class).config()
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 500, TimeUnit.MILLISECONDS))
                .doOnNext(appConfig -> {
                    AppConfigStore.saveAppConfig(appConfig);
                    // defaultHome is applied only in the range 0 to 2. For example, 3 or -1 leaves
                    // the current default source unchanged.
                    if (appConfig.getDefaultHome() <= 2 && appConfig.getDefaultHome() >= 0) {
                        DataSourceConfig.defaultSource = appConfig.getDefaultHome();
                    }
                    ShareConfig.setShareCode(appConfig.getZhikouling());
                    ShareConfig.setSearchCode(appConfig.getSearchCode());
                    VipConfig.setVipPrice(appConfig.getPrice());
                    SearchRuleStore.saveFilters(appConfig.getSearchFilter());
                    VipConfig.setCanPay(appConfig.isCanPay());
                    // Hosts are updated from the fresh config here. On error, they are updated
                    // from the stored config instead.
                    AppConfigStore.updateHosts(appConfig);
                })
                .doOnError(throwable -> AppConfigStore.updateHosts(AppConfigStore.getAppConfig()))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(SplashActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleConfig((AppConfig) o);
                    }

                    /**
                     * Posts newer update info, then jumps when ready
                     * @param appConfig configuration data returned from server
                     */
                    public void handleConfig(AppConfig appConfig) {
                        // Update info is posted as sticky under the tag "UPDATE", and only for a
                        // version code above 104, so a subscriber that registers later still
                        // receives it.
                        if (appConfig.getUpdateInfo() != null && appConfig.getUpdateInfo().getVersionCode() > 104) {
                            EventBus.getDefault().postSticky(appConfig.getUpdateInfo(), "UPDATE");
                        }
                        jumpWhenReady();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still moves on, so the splash never waits on the
                        // network forever.
                        super.onError(e);
                        jumpWhenReady();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home keys are swallowed on the splash screen
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so the user cannot leave the splash early.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void jumpWhenReady() {
        // Example: a response at 1700 ms gives usedTime 1700, so goMain runs now. A response at
        // 900 ms leaves the jump to the timer.
        usedTime = System.currentTimeMillis() - startTime;
        LogUtils.debugInfo("usedTime:" + usedTime);
        if (usedTime >= 1500.0 && timeReady) {
            goMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the window. The timer is disposed here as
        // well as by its lifecycle binding.
        DialogUtils.dismiss(permissionDialog);
        rxPermissions = null;
        if (timerObserver != null && !timerObserver.isDisposed()) {
            timerObserver.dispose();
            timerObserver = null;
        }
    }

    /**
     * Application required permissions
     */
    String[] permissionsToRequest = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Requests every permission as one combined result. On denial it shows a dialog whose positive
     * button may call this method again, reusing the same RxPermissions and dialog.
     */
    private void requestPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        rxPermissions.requestEachCombined(permissionsToRequest)
                .subscribe(permission -> {
                    lastPermission = permission;
                    if (permission.granted) {
                        //全部权限通过
                        permissionGranted = true;
                    } else {
                        // The dialog is built once and reused on repeated denials. The isShowing
                        // check keeps it from being shown twice.
                        if (permissionDialog == null) {
                            permissionDialog = new MaterialDialog.Builder(SplashActivity.this)
                                    .title("提示")
                                    .content("请授予应用运行及统计所需的必要权限, " + "本应用承若绝不收集用户任何敏感信息!")
                                    .positiveText("确定")
                                    .onPositive((dialog, which) -> {
                                        // Asks again only while the system can still show its
                                        // prompt. Once the user has blocked it for good, the app
                                        // exits.
                                        if (lastPermission.shouldShowRequestPermissionRationale) {//已激活再次弹出
                                            requestPermissions();
                                        } else {//已强制关闭，退出应用
                                            AppUtils.exit(SplashActivity.this);
                                            SplashActivity.this.finish();
                                        }
                                    })
                                    .negativeText("关闭")
                                    .onNegative((dialog, which) -> {
                                        // Closing the dialog lets the app continue without the
                                        // permission.
                                        permissionGranted = true;
                                    })
                                    .canceledOnTouchOutside(false)
                                    .cancelable(false)
                                    .build();
                        }
                        if (!permissionDialog.isShowing()) {
                            permissionDialog.show();
                        }
                    }
                });
    }

}
