/*
 * A settings screen that loads stored preferences into its checkboxes and labels, saves each
 * change back through the config helpers, and opens pickers for theme, launcher icon, default
 * playback and data source. initData fills the views and wires the listeners and adapters. onClick
 * sends each row tap either to its checkbox or to a dialog that is built once and kept in a field,
 * and onDestroy dismisses those dialogs. Cache sizing, disk cache clearing and the version check
 * run on the io scheduler, deliver on the main thread and are bound to this activity's lifecycle.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDeviceHelper;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.AppService;
import info.privenix.dididh.mvp.model.entity.Theme;
import info.privenix.dididh.mvp.model.entity.AppConfig;
import info.privenix.dididh.mvp.ui.adapter.LogoSwitchAdapter;
import info.privenix.dididh.mvp.ui.adapter.ThemeSwitchAdapter;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ToastUtil;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.CacheUtils;
import info.privenix.dididh.util.NetworkUtils;
import info.privenix.dididh.util.settings.UserManager;
import info.privenix.dididh.util.settings.WifiWarnConfig;
import info.privenix.dididh.util.settings.DisplayConfig;
import info.privenix.dididh.util.settings.LogoConfig;
import info.privenix.dididh.util.settings.WindowUtils;
import info.privenix.dididh.util.settings.ThemeConfig;
import info.privenix.dididh.util.settings.DataSourceConfig;
import info.privenix.dididh.util.settings.ShareConfig;
import info.privenix.dididh.util.settings.VipConfig;
import info.privenix.dididh.util.settings.SearchRuleStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Each BindView field is a view from activity_setting, the layout that initView returns. The
 * dialog fields start null, are built on first use and are then reused, except updateDialog.
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.cb_auto_play)
    CheckBox cb_auto_play;
    @BindView(R.id.tv_feedback)
    TextView tv_feedback;
    @BindView(R.id.tv_color)
    TextView tv_color;
    @BindView(R.id.cb_snackbar)
    CheckBox cb_snackbar;
    /**
     * The row that holds cb_snackbar, hidden on MIUI devices by initData.
     */
    @BindView(R.id.rl_nackbar)
    RelativeLayout rl_nackbar;
    @BindView(R.id.cb_wifi_warn)
    CheckBox cb_wifi_warn;
    @BindView(R.id.cb_comment)
    CheckBox cb_comment;
    @BindView(R.id.cb_rotate)
    CheckBox cb_rotate;
    @BindView(R.id.tv_source)
    TextView tv_source;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_cache)
    TextView tv_cache;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_play_detail)
    TextView tv_play_detail;

    @BindView(R.id.tv_ui)
    TextView tv_ui;
    @BindView(R.id.tv_play)
    TextView tv_play;
    @BindView(R.id.tv_other)
    TextView tv_other;
    /**
     * Built again on every version-check result that reports a newer version. The other dialogs
     * are built at most once per activity.
     */
    MaterialDialog updateDialog;
    /** 主题适配器 */
    ThemeSwitchAdapter themeAdapter;
    /**
     * Built on the first tap of the theme row and dismissed by the theme adapter's item listener.
     */
    MaterialDialog themeDialog;
    /** 各种弹窗 */
    MaterialDialog snackbarDialog;
    /**
     * Created in initData, where its item listener switches launcher components and stores the
     * chosen index.
     */
    LogoSwitchAdapter logoAdapter;
    MaterialDialog sourceDialog;
    MaterialDialog logoDialog;
    MaterialDialog playDefaultDialog;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // setSupportActionBar must run before getSupportActionBar, which would otherwise return
        // null on the next line.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        // The label is a fixed string and is not read from package info.
        tv_version.setText("当前版本 v3.2.1");

        // The just("") item only triggers the chain: map computes the cache size on the io
        // scheduler and the result is shown on the main thread.
        Observable.just("")
                .map(o -> CacheUtils.getInstance().getCacheSize())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<String>() {
                    @Override
                    public void onNext(String size) {
                        showCacheSize(size);
                    }

                    public void showCacheSize(String size) {
                        // Skips the update if the bound view field has been cleared by the time
                        // the result arrives.
                        if (tv_cache == null) {
                            return;
                        }
                        tv_cache.setText(size);
                    }
                });

        // Every checkbox gets its stored value before its listener is attached, so this initial
        // setChecked does not trigger a write back.
        cb_wifi_warn.setChecked(WifiWarnConfig.isEnabled());
        cb_wifi_warn.setOnCheckedChangeListener((buttonView, isChecked) -> WifiWarnConfig.setEnabled(isChecked));

        cb_auto_play.setChecked(WindowUtils.isAutoPlay());
        cb_auto_play.setOnCheckedChangeListener((buttonView, isChecked) -> WindowUtils.setAutoPlay(isChecked));

        cb_snackbar.setChecked(DisplayConfig.isSnackbarFix());
        // Checking stores true at once and also opens the non-cancelable notice, whose positive
        // button stores true again and shows a success toast. Unchecking only stores false, with
        // no dialog.
        cb_snackbar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (snackbarDialog == null) {
                    snackbarDialog = new MaterialDialog.Builder(this)
                            .title("提醒")
                            .content(R.string.fix_snackbar)
                            .positiveText(R.string.click_test)
                            .cancelable(false)
                            .onPositive((dialog, which) -> {
                                DisplayConfig.setSnackbarFix(true);
                                ToastUtils.getInstance().message(getString(R.string.success)).show();
                            })
                            .build();
                }
                snackbarDialog.show();
            }
            DisplayConfig.setSnackbarFix(isChecked);
        });

        cb_comment.setChecked(DisplayConfig.isShowComment());
        cb_comment.setOnCheckedChangeListener((buttonView, isChecked) -> DisplayConfig.setShowComment(isChecked));

        cb_rotate.setChecked(WindowUtils.isRotate());
        cb_rotate.setOnCheckedChangeListener((buttonView, isChecked) -> WindowUtils.setRotate(isChecked));

        tv_color.setText(ThemeConfig.getThemeName());
        // The order of these adds fixes the positions saved by setTheme. Reordering or
        // inserting themes changes which theme a stored index means. The list is a field
        // initialized at construction, so it exists before initData runs.
        themes.add(new Theme(R.color.colorToolbar, "默认蓝", R.style.AppTheme_Default));
        themes.add(new Theme(R.color.colorToolbar_pink, "哔哩粉", R.style.AppTheme_Pink));
        themes.add(new Theme(R.color.colorToolbar_green, "酷安绿", R.style.AppTheme_Green));
        themes.add(new Theme(R.color.colorToolbar_red, "姨妈红", R.style.AppTheme_Red));
        themes.add(new Theme(R.color.colorToolbar_cyan, "水鸭青", R.style.AppTheme_Cyan));
        themes.add(new Theme(R.color.colorToolbar_orange, "伊藤诚", R.style.AppTheme_Orange));
        themes.add(new Theme(R.color.colorToolbar_purple, "基佬紫", R.style.AppTheme_Purple));
        themes.add(new Theme(R.color.colorToolbar_brown, "古铜棕", R.style.AppTheme_Brown));
        themes.add(new Theme(R.color.colorToolbar_gray, "低调灰", R.style.AppTheme_Gray));
        themes.add(new Theme(R.color.colorToolbar_black, "炫酷黑", R.style.AppTheme_Black));
        themeAdapter = new ThemeSwitchAdapter(themes);
        // position indexes the themes list and is what ThemeConfig stores. applyTheme recolors
        // this screen, and the "SWITCH_THEME" post carries the Theme to other subscribers.
        // themeDialog is non-null here because this adapter is only shown inside themeDialog.
        themeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Theme theme = (Theme) adapter.getItem(position);
            ThemeConfig.setTheme(position);

            applyTheme(theme);
            EventBus.getDefault().post(theme, "SWITCH_THEME");

            themeDialog.dismiss();
            themeAdapter.setSelectedPosition(position);
        });

        // Labels come from stored state, so they match the picker selections made in earlier
        // sessions.
        tv_source.setText(DataSourceConfig.getDataSourceName());
        tv_play_detail.setText(getPlayDefaultText());

        // 部分设备隐藏该选项
        if (QMUIDeviceHelper.isMIUI()) {
            rl_nackbar.setVisibility(View.GONE);
        }
        // Positions match the switch below: 0 and 1 each pick one of the two launcher components.
        logoAdapter = new LogoSwitchAdapter();
        logoAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Picking the icon that is already stored does nothing, so no component change and no
            // toast.
            if (position == LogoConfig.getLogo()) {
                return;
            }
            PackageManager packageManager = ApiClient.getContext().getPackageManager();
            // Each case enables one component and disables the other, so only one of them is
            // active at a time. DONT_KILL_APP keeps the process alive during the change. A
            // position other than 0 or 1 changes no component but is still stored below.
            switch (position) {
                case 0: {
                    packageManager.setComponentEnabledSetting(
                            new ComponentName(ApiClient.getContext(), "info.privenix.dididh.ati.sp1"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                    packageManager.setComponentEnabledSetting(
                            new ComponentName(ApiClient.getContext(), "info.privenix.dididh.ati.sp2"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    break;
                }
                case 1: {
                    packageManager.setComponentEnabledSetting(
                            new ComponentName(ApiClient.getContext(), "info.privenix.dididh.ati.sp1"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);

                    packageManager.setComponentEnabledSetting(
                            new ComponentName(ApiClient.getContext(), "info.privenix.dididh.ati.sp2"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    break;
                }
            }
            // Stored after the component switch so that the early-return check compares against
            // the latest choice.
            LogoConfig.setLogo(position);
            logoAdapter.setSelectedPosition(position);
            Toast.makeText(this, "已切换, 等待片刻后生效。若长时间未生效, 请尝试重启手机!", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Five of these rows only forward to their checkbox, so a tap anywhere on the row toggles the
     * box.
     */
    @OnClick({R.id.rl_wifi_warn, R.id.rl_auto_play, R.id.rl_nackbar
            , R.id.rl_theme, R.id.rl_play_default, R.id.rl_comment
            , R.id.fl_feedback, R.id.rl_rotate, R.id.rl_logo
            , R.id.fl_clear, R.id.fl_switch_source, R.id.fl_check_update})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_check_update: {
                checkUpdate();
                break;
            }
            case R.id.fl_feedback: {
                // Any exception thrown while building the intent or starting the chooser is caught
                // and shown as an error toast.
                try {
                    Uri uri = Uri.parse("mailto:feedback@example.com");
                    String[] tos = {"feedback@example.com"};
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    // The feedback address is passed in the mailto URI and again as CC.
                    intent.putExtra(Intent.EXTRA_CC, tos); // 抄送人
                    intent.putExtra(Intent.EXTRA_SUBJECT, "嘀嘀动画问题反馈 v3.2.1"); // 主题
                    intent.putExtra(Intent.EXTRA_TEXT, "请在这里详细描述您遇到的问题，帮助我更快速的解决它"); // 正文
                    startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().message("请先安装邮件客户端").showError();
                }
                break;
            }
            case R.id.rl_theme: {
                // The theme and logo pickers require a logged-in user; otherwise the login screen
                // opens and no dialog is shown.
                if (!UserManager.isLogin()) {
                    AppUtils.launchLogin(this);
                    return;
                }
                if (themeDialog == null) {
                    themeDialog = new MaterialDialog.Builder(this)
                            .adapter(themeAdapter, new LinearLayoutManager(this))
                            .cancelable(false)
                            .build();
                }
                themeDialog.show();
                break;
            }
            case R.id.rl_wifi_warn: {
                // performClick toggles the checkbox and fires its change listener, so saving stays
                // in the listeners set in initData.
                cb_wifi_warn.performClick();
                break;
            }
            case R.id.rl_comment: {
                cb_comment.performClick();
                break;
            }
            case R.id.rl_auto_play: {
                cb_auto_play.performClick();
                break;
            }
            case R.id.rl_rotate: {
                cb_rotate.performClick();
                break;
            }
            case R.id.rl_nackbar: {
                cb_snackbar.performClick();
                break;
            }
            case R.id.rl_logo: {
                if (!UserManager.isLogin()) {
                    AppUtils.launchLogin(this);
                    return;
                }
                if (logoDialog == null) {
                    logoDialog = new MaterialDialog.Builder(this)
                            .title("选择桌面图标")
                            .dividerColorRes(R.color.bar_divider)
                            .adapter(logoAdapter, new LinearLayoutManager(SettingActivity.this))
                            .positiveText("取消")
                            .build();
                }
                logoDialog.show();
                break;
            }
            case R.id.rl_play_default: {
                if (playDefaultDialog == null) {
                    playDefaultDialog = new MaterialDialog.Builder(this)
                            .title("请选择播放的默认操作")
                            .items("每次询问", "浏览器播放", "原生播放器播放", "第三方播放")
                            .itemsCallbackSingleChoice(WindowUtils.getPlayDefault(), (dialog, itemView, position, text) -> {

                                // Picking the current choice writes nothing and leaves the label
                                // unchanged.
                                if (WindowUtils.getPlayDefault() == position) {
                                    // 重复选择不做处理
                                    return true;
                                }
                                WindowUtils.setPlayDefault(position);
                                dialog.setSelectedIndex(position);
                                tv_play_detail.setText(text);
                                return true;
                            })
                            .build();
                }
                playDefaultDialog.show();
                break;
            }
            case R.id.fl_switch_source: {
                if (sourceDialog == null) {
                    // Passing tv_source makes the shared builder update this screen's label after
                    // a successful switch.
                    sourceDialog = buildSourceDialog(this, tv_source);
                }
                sourceDialog.show();
                break;
            }
            case R.id.fl_clear: {
                // Glide's clearDiskCache must not run on the main thread, so it runs in doOnNext
                // on the io scheduler. Toast and cache re-read then happen on the main thread.
                Observable.just(1)
                        .doOnNext(integer -> Glide.get(ApiClient.getContext()).clearDiskCache())
                        .subscribeOn(Schedulers.io())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ErrorObserver<Integer>() {
                            @Override
                            public void onNext(Integer suc) {
                                showCleared(suc);
                            }

                            public void showCleared(Integer suc) {
                                if (tv_cache == null) {
                                    return;
                                }
                                ToastUtils.getInstance().message("清理成功!").showLong();
                                // The size is read again synchronously on the main thread to show
                                // what remains after clearing.
                                tv_cache.setText(CacheUtils.getInstance().getCacheSize());
                            }
                        });
                break;
            }
        }
    }

    /**
     * Resolves the theme color once and applies it to the toolbar, the section headers and the
     * checkbox tints. Only this screen is recolored; other screens rely on the "SWITCH_THEME"
     * event.
     */
    private void applyTheme(Theme theme) {
        int color = ColorUtils.getColor(theme.getColorRes());
        mToolBar.setBackgroundColor(color);
        tv_color.setText(theme.getColor());
        tv_ui.setTextColor(color);
        tv_play.setTextColor(color);
        tv_other.setTextColor(color);
        // setButtonTintList exists only from Lollipop on, so older devices keep the default
        // checkbox tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cb_wifi_warn.setButtonTintList(ColorStateList.valueOf(color));
            cb_snackbar.setButtonTintList(ColorStateList.valueOf(color));
            cb_auto_play.setButtonTintList(ColorStateList.valueOf(color));
            cb_comment.setButtonTintList(ColorStateList.valueOf(color));
            cb_rotate.setButtonTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Only delegates to the superclass; nothing here is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The data source picker, here and on the main screen's title. The chosen name goes into
     * sourceText when one is given.
     */
    public static MaterialDialog buildSourceDialog(Activity activity, @Nullable TextView sourceText) {
        return new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.data_source))
                .items(R.array.dataSource)
                .itemsCallbackSingleChoice(DataSourceConfig.getDataSource(), (dialog, itemView, position, sequence) -> {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils.getInstance().message("请检查网络是否连接!").showError();
                        return true;
                    }
                    if (DataSourceConfig.getDataSource() == position) {
                        // 重复选择不做处理
                        return true;
                    }
                    if (position == 3 && !UserManager.isLogin()) {
                        ToastUtil.show("抱歉, 该源目前需激活后使用!");
                        AppUtils.launchLogin(activity);
                        return true;
                    }
                    // Stored before the "SWITCH_DATA_SOURCE" post, so subscribers that read
                    // DataSourceConfig see the new index.
                    DataSourceConfig.setDataSource(position);
                    dialog.setSelectedIndex(position);
                    if (sourceText != null) {
                        sourceText.setText(sequence);
                    }
                    EventBus.getDefault().post("", "SWITCH_DATA_SOURCE");
                    ToastUtils.getInstance().message("切换成功, 点击首页标题可快速切换!!!").gravity(0).show();
                    return true;
                })
                .build();
    }

    // 关闭所有弹窗
    @Override
    protected void onDestroy() {
        // Passes all six dialog fields, some of which may still be null, before super.onDestroy so
        // no dialog stays showing after this window is gone.
        DialogUtils.dismiss(snackbarDialog, themeDialog, playDefaultDialog, logoDialog, sourceDialog, updateDialog);
        super.onDestroy();
    }


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    /**
     * Nothing is injected; the adapters and dialogs are created by hand in initData and onClick.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Maps the stored index 0–3 to the same labels as the picker items, in the same order. Any
     * other value falls through to the fallback text.
     */
    private String getPlayDefaultText() {
        switch (WindowUtils.getPlayDefault()) {
            case 0:
                return "每次询问";
            case 1:
                return "浏览器播放";
            case 2:
                return "原生播放器播放";
            case 3:
                return "第三方播放";
        }
        return "别乱搞";
    }

    /**
     * Fetches AppConfig through the Retrofit AppService on the io scheduler and handles it on the
     * main thread.
     */
    private void checkUpdate() {
        ApiClient.getAppComponent()
                .repositoryManager().obtainRetrofitService(AppService.class)
                .checkVersion()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so the item arrives as Object and is cast here.
                        AppConfig appConfig = (AppConfig) o;
                        showUpdateInfo(appConfig);
                    }

                    public void showUpdateInfo(AppConfig appConfig) {
                        // Share code, search code, VIP price and search filters are saved before
                        // update info is checked, so they are stored even when no update is
                        // reported.
                        ShareConfig.setShareCode(appConfig.getZhikouling());
                        ShareConfig.setSearchCode(appConfig.getSearchCode());
                        VipConfig.setVipPrice(appConfig.getPrice());
                        SearchRuleStore.saveFilters(appConfig.getSearchFilter());
                        // With no update info the method returns silently, without the "latest
                        // version" toast.
                        if (appConfig.getUpdateInfo() == null) {
                            return;
                        }
                        // A versionCode above 104 opens the update dialog; 104 or lower shows the
                        // up-to-date toast instead.
                        if (appConfig.getUpdateInfo().getVersionCode() > 104) {
                            updateDialog = new MaterialDialog.Builder(SettingActivity.this)
                                    .title("有更新 v" + appConfig.getUpdateInfo().getVersionName())
                                    .content(appConfig.getUpdateInfo().getUpdateDescription())
                                    .autoDismiss(!appConfig.getUpdateInfo().isForce())
                                    .cancelable(false)
                                    .positiveText("更新")
                                    .onPositive((dialog, which) -> AppUtils.openUrl(SettingActivity.this, appConfig.getUpdateInfo().getDownloadUrl()))
                                    .negativeText("下次再说")
                                    .build();
                            updateDialog.show();
                        } else {
                            ToastUtils.getInstance().message("已是最新版本!").show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left entirely to ErrorObserver; no dialog or label
                        // changes on failure.
                        super.onError(e);
                    }
                });
    }

    /** 主题 */
    private List<Theme> themes = new ArrayList<>();

}
