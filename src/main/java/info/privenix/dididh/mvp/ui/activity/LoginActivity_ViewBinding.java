/*
 * Connects LoginActivity's annotated fields to views found by ID in the given root view, and wires
 * the three tap targets to switchOperate, retrievePassword and login. The constructor must run
 * after the layout is inflated, because each required lookup fails if an ID is missing or the view
 * has the wrong type. The three clickable views are also kept in their own fields, so unbind can
 * detach their listeners after the activity's fields are nulled. unbind works once; a second call
 * throws.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * Holds the tv_switch view so unbind can remove its click listener.
   */
  private View view2131296818;

  /**
   * Holds the tv_hint view for the same listener cleanup.
   */
  private View view2131296784;

  /**
   * Holds the tv_login view for the same listener cleanup.
   */
  private View view2131296789;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", TextInputEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", TextInputEditText.class);
    target.tl_nickname = Utils.findRequiredViewAsType(source, R.id.tl_nickname, "field 'tl_nickname'", TextInputLayout.class);
    target.tl_email = Utils.findRequiredViewAsType(source, R.id.tl_email, "field 'tl_email'", TextInputLayout.class);
    target.tl_password = Utils.findRequiredViewAsType(source, R.id.tl_password, "field 'tl_password'", TextInputLayout.class);
    // The view is looked up once and then cast, because it serves both as the field and as the
    // click target. The description string names both so a failed lookup reports each use.
    view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tv_switch' and method 'switchOperate'");
    target.tv_switch = Utils.castView(view, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    view2131296818 = view;
    // The debouncing listener drops repeated taps that arrive before the current click has been
    // handled, so a fast double tap calls switchOperate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hint, "field 'tv_hint' and method 'retrievePassword'");
    target.tv_hint = Utils.castView(view, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    view2131296784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retrievePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'login'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    view2131296789 = view;
    // This is the path from the login/register button into LoginActivity.login and its field
    // validation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree, so no view is reachable
    // through them after unbind.
    target.mToolBar = null;
    target.et_nickname = null;
    target.et_password = null;
    target.et_email = null;
    target.tl_nickname = null;
    target.tl_email = null;
    target.tl_password = null;
    target.tv_switch = null;
    target.tv_hint = null;
    target.tv_login = null;

    // Listeners are removed before the fields are nulled, because the anonymous listeners hold the
    // target activity.
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
  }
}
