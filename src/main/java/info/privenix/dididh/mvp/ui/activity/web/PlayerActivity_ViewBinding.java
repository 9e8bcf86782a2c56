/*
 * Constructing the binding looks up six views in the source and writes them into the activity's
 * fields. It then attaches a debouncing click listener to the back, menu and player buttons, and
 * keeps each button in a field so unbind() can detach it. A missing or mistyped view makes the
 * constructor fail with an exception naming the field. unbind() clears the fields and listeners
 * once, so a binding cannot be reused.
 */
package info.privenix.dididh.mvp.ui.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.view.MyWebView;
import info.privenix.dididh.mvp.ui.view.RotateLoading;

/**
 * Binds PlayerActivity's views and its three top-bar buttons to the given source view; unbind()
 * undoes this.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); once it is null, the binding is spent.
   */
  private PlayerActivity target;

  /**
   * These three hold the back, menu and player buttons so unbind() can remove their listeners.
   */
  private View view2131296601;

  private View view2131296603;

  private View view2131296604;

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", MyWebView.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.fl_mask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'fl_mask'", FrameLayout.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    // A click on the back button goes to the activity's onBackPressed. The debouncing listener
    // drops a click that follows another too quickly.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // The menu and player buttons both call the same onClick with the clicked view, so the
    // activity must tell them apart by that view.
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onClick'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_player, "method 'onClick'");
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.rl_topbar = null;
    target.ll_loading = null;
    target.rotateloading = null;
    target.fl_mask = null;
    target.fl_parent = null;

    // Each listener captures target, so removing the listeners drops their hold on the activity.
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
  }
}
