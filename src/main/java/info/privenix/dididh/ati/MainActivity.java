/*
 * Sets up the two-tab pager once in initData, keeps the pager's live fragments in homeFragment and
 * userContributionFragment, and then lets tagged EventBus posts drive the screen: each subscriber
 * runs on the main thread and touches the toolbar, the tab bar or those fragments. The options
 * menu leads to the other screens and is rebuilt through invalidateOptionsMenu when the user
 * changes. The dialog fields exist so onDestroy can close whatever is still showing.
 */
package info.privenix.dididh.ati;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.SearchApi;
import info.privenix.dididh.mvp.model.entity.AppConfig;
import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.activity.AboutActivity;
import info.privenix.dididh.mvp.ui.activity.CollectionActivity;
import info.privenix.dididh.mvp.ui.activity.CommentManageActivity;
import info.privenix.dididh.mvp.ui.activity.SearchActivity;
import info.privenix.dididh.mvp.ui.activity.SettingActivity;
import info.privenix.dididh.mvp.ui.activity.TaskActivity;
import info.privenix.dididh.mvp.ui.activity.UserInfoActivity;
import info.privenix.dididh.mvp.ui.adapter.FragmentAdapter;
import info.privenix.dididh.mvp.ui.fragment.HomeFragment;
import info.privenix.dididh.mvp.ui.fragment.UserContributionFragment;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.settings.DataSourceConfig;
import info.privenix.dididh.util.settings.SearchRuleStore;
import info.privenix.dididh.util.settings.ThemeConfig;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The main screen the splash opens: the home and user contribution tabs, and the way to every
 * screen that no other screen opens. It follows the events posted for it: a newer version, the tab
 * switch, the theme and data source switches, and the user's login, changes and logout.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolBar;
    @BindView(R.id.tabSegment) QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager) ViewPager mViewPager;

    /**
     * Point at the fragments the pager really shows, which after a re-creation are the restored
     * ones; the event handlers call into these.
     */
    HomeFragment homeFragment;
    UserContributionFragment userContributionFragment;
    /**
     * Kept for onDestroy to dismiss; each stays null until its dialog is first built.
     */
    MaterialDialog updateDialog;
    MaterialDialog sourceDialog;

    /**
     * No component is built, so nothing is injected into this screen; its only network call is
     * made directly in loadSearchRules.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mToolBar.setTitle(DataSourceConfig.getDataSourceName());
        setSupportActionBar(mToolBar);
        // A title tap switches the data source.
        mToolBar.setOnClickListener(v -> {
            // Each tap builds a new dialog and overwrites sourceDialog, so onDestroy closes the
            // latest one.
            sourceDialog = SettingActivity.buildSourceDialog(this, null);
            sourceDialog.show();
        });

        // Fresh instances are the fallback: the loop below swaps in any restored fragment of the
        // same class, and on a first start the manager holds none, so these stay.
        homeFragment = new HomeFragment();
        userContributionFragment = new UserContributionFragment();
        // Re-created by Android, the pager shows the tabs it restored: the events go to those.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof UserContributionFragment) {
                userContributionFragment = (UserContributionFragment) fragment;
            }
        }
        // List order fixes the page index: 0 is home and 1 is user contribution, the page
        // toUserContribution opens; the tabs are added in the same order so tab i selects page i.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(userContributionFragment);
        mViewPager.setAdapter(new FragmentAdapter<>(getSupportFragmentManager(), fragments));
        mTabSegment.addTab(new QMUITabSegment.Tab(getString(R.string.home)));
        mTabSegment.addTab(new QMUITabSegment.Tab(getString(R.string.user_contribution)));
        mTabSegment.setupWithViewPager(mViewPager, false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        applyThemeColors();

        // Registration stays after the fragment fields are settled, since the subscribers call
        // into homeFragment and userContributionFragment.
        loadSearchRules();
        // The splash posts a newer version as a sticky event, so it is handed over on registering.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Colours from the stored theme: its colour as toolbar and tab background, a lighter shade of
     * it for unselected tab text, white for the selected tab. Runs at start and again on
     * SWITCH_THEME.
     */
    private void applyThemeColors() {
        int color = ColorUtils.getColor(ThemeConfig.getThemeColor());
        mToolBar.setBackgroundColor(color);
        mTabSegment.setBackgroundColor(color);
        mTabSegment.setDefaultNormalColor(ColorUtils.toLightColor(ThemeConfig.getThemeColor()));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
    }

    /**
     * The search screen shows one tab per rule the backend gives.
     */
    private void loadSearchRules() {
        // Fetched on the io scheduler and delivered on the main thread; bindToLifecycle ends the
        // request with this activity's lifecycle. Only onNext is overridden, so on failure this
        // call leaves SearchRuleStore untouched and ErrorObserver handles the error.
        ApiClient.getRetrofit().create(SearchApi.class).getSearchRules()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<List<SearchRule>>() {
                    @Override
                    public void onNext(List<SearchRule> rules) {
                        SearchRuleStore.saveRules(rules);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Read each time the menu is built; invalidateOptionsMenu in onUserInfoUpdate and onLogout
        // makes this run again, so a null user shows the login prompt and a signed-in one the
        // nickname.
        UserInfo user = UserManager.getUser();
        menu.findItem(R.id.action_user).setTitle(user == null ? getString(R.string.to_login) : user.getNickname());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_user:
                if (UserManager.getUser() == null) {
                    AppUtils.launchLogin(this);
                } else {
                    startActivity(new Intent(this, UserInfoActivity.class));
                }
                return true;
            case R.id.action_collection:
                startActivity(new Intent(this, CollectionActivity.class));
                return true;
            case R.id.action_history:
                // History reuses the collection screen, told apart by the type extra set to
                // HISTORY_TYPE.
                startActivity(new Intent(this, CollectionActivity.class).putExtra("type", CollectionActivity.HISTORY_TYPE));
                return true;
            case R.id.action_comment:
                startActivity(new Intent(this, CommentManageActivity.class));
                return true;
            case R.id.action_member:
                AppUtils.openMember(this);
                return true;
            case R.id.action_setting:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.action_task:
                startActivity(new Intent(this, TaskActivity.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscriber(tag = "UPDATE", mode = ThreadMode.MAIN)
    void onUpdate(AppConfig.UpdateInfo info) {
        // Removed before the dialog is built, so a later sticky registration, such as by a
        // re-created activity, does not show the update again.
        EventBus.getDefault().removeStickyEvent("UPDATE");
        // For a forced update autoDismiss is false, so neither button closes the dialog, and
        // cancelable(false) also blocks back and outside taps; the positive button still opens the
        // download URL on each tap. An optional update closes on either button.
        updateDialog = new MaterialDialog.Builder(this)
                .title("有更新 v" + info.getVersionName())
                .content(info.getUpdateDescription())
                .autoDismiss(!info.isForce())
                .cancelable(false)
                .positiveText("更新")
                .onPositive((dialog, which) -> AppUtils.openUrl(this, info.getDownloadUrl()))
                .negativeText("下次再说")
                .build();
        updateDialog.show();
    }

    @Subscriber(tag = "TO_USER_CONTRIBUTION", mode = ThreadMode.MAIN)
    void toUserContribution(String empty) {
        // Page 1 is the second entry of the fragments list; the String payload is not read.
        mViewPager.setCurrentItem(1);
    }

    @Subscriber(tag = "SWITCH_THEME", mode = ThreadMode.MAIN)
    void onSwitchTheme(Object theme) {
        applyThemeColors();
        // Each fragment recolours itself through the fields that point at the fragments actually
        // shown.
        homeFragment.applyThemeColors();
        userContributionFragment.initColorScheme();
    }

    @Subscriber(tag = "SWITCH_DATA_SOURCE", mode = ThreadMode.MAIN)
    void onSwitchDataSource(String empty) {
        mToolBar.setTitle(DataSourceConfig.getDataSourceName());
        // Only the home tab reloads on a source switch; the user contribution tab is left as it
        // is.
        homeFragment.reloadData();
    }

    @Subscriber(tag = "USERINFO_UPDATE", mode = ThreadMode.MAIN)
    void onUserInfoUpdate(UserInfo user) {
        // Rebuilds the menu so onCreateOptionsMenu reads UserManager again.
        invalidateOptionsMenu();
    }

    @Subscriber(tag = "LOGOUT", mode = ThreadMode.MAIN)
    void onLogout(String empty) {
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing after its activity is destroyed leaks its window; either field may
        // still be null here if that dialog was never built.
        DialogUtils.dismiss(updateDialog, sourceDialog);
    }
}
