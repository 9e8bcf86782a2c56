/*
 * Applies app-wide setup to every Activity as the framework reports its lifecycle events. On
 * creation it starts crash reporting. For the app's base activities and the about screen it also
 * applies the chosen theme, makes the status bar translucent in the primary colour, and locks
 * portrait except on the two player screens. On start, when immersive mode is on, it grows the
 * toolbar by the status bar height so its contents sit below the translucent bar. The remaining
 * callbacks only log.
 */
package info.privenix.dididh.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.android.billingclient.api.ProxyBillingActivity;
import com.crashlytics.android.Crashlytics;
import com.jess.arms.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.yalantis.ucrop.UCropActivity;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.activity.AboutActivity;
import info.privenix.dididh.mvp.ui.activity.CommentManageActivity;
import info.privenix.dididh.mvp.ui.activity.ContributionMoreActivity;
import info.privenix.dididh.mvp.ui.activity.NativePlayerActivity;
import info.privenix.dididh.mvp.ui.activity.RankingActivity;
import info.privenix.dididh.mvp.ui.activity.SearchActivity;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

/**
 * 配置 Activity 全局生命周期
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    // Runs for every activity, including the ones skipped just below, so crash reporting is set up
    // before any early return.
    Fabric.with(activity, new Crashlytics());
    Timber.i(activity + "onActivityCreated");
    // The crop and billing screens keep their own theme, status bar and orientation, because
    // returning here leaves them untouched.
    if(activity instanceof UCropActivity || activity.getClass()==ProxyBillingActivity.class){
      return;
    }
    if((activity instanceof BaseActivity) || activity.getClass()==AboutActivity.class) {
      // Set before the activity inflates its layout; views inflated earlier would not pick up the
      // theme's attributes.
      activity.setTheme(ThemeConfig.getThemeStyle());
      // The colour is read from the theme applied on the line above, so it follows the selected
      // theme style.
      QMUIStatusBarHelper.translucent(activity, QMUIResHelper.getAttrColor(activity, R.attr.app_primary_color));

      // Both player screens stay free to rotate, for example to landscape playback, while every
      // other activity in this branch is fixed to portrait.
      if(activity.getClass()!= PlayerActivity.class && activity.getClass() != NativePlayerActivity.class)
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Timber.i(activity + "onActivityStarted");
    // These screens are skipped, so their toolbars keep their original height even in immersive
    // mode.
    if(activity instanceof UCropActivity ||
      activity instanceof SearchActivity ||
      activity instanceof RankingActivity ||
      activity instanceof ContributionMoreActivity ||
      activity instanceof CommentManageActivity)
        return;
    // Without immersive mode the status bar does not overlay the content, so no extra height or
    // padding is needed.
    if(!AppUtils.isImmersiveEnabled())
          return;
    // 用 tag 标记已加过状态栏高度的 Toolbar,避免重复增加
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    // Activities without this view id are skipped. onActivityStarted runs on every return to the
    // foreground, and the tag makes the growth happen once: a 56 px toolbar with a 24 px status
    // bar becomes 80 px and stays 80 px after later starts.
    if (toolbar != null && toolbar.getTag() == null) {
      int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(activity);

      ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
      layoutParams.height += statusBarHeight;
      toolbar.setLayoutParams(layoutParams);
      // Top padding equal to the added height pushes the toolbar's contents below the status bar
      // while its background extends behind it.
      toolbar.setPadding(0, statusBarHeight, 0, 0);
      toolbar.setTag(1);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Timber.i(activity + "onActivityResumed");
  }

  @Override
  public void onActivityPaused(Activity activity) {
    Timber.i(activity + "onActivityPaused");
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Timber.i(activity + "onActivityStopped");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    Timber.i(activity + "onActivitySaveInstanceState");
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    Timber.i(activity + "onActivityDestroyed");
  }
}
