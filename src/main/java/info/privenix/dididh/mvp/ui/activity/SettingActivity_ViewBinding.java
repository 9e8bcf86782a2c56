/*
 * Wires SettingActivity to its settings screen: fifteen labels, check boxes and the toolbar are
 * looked up under source and stored in activity fields, and twelve tappable rows each get a
 * debouncing listener that forwards the tapped view to the one onClick method. Only rl_nackbar is
 * both a field and a click source; the other rows live solely in this class's view_ fields, which
 * unbind() uses to detach each listener after nulling the sixteen activity fields. The constructor
 * must finish before unbind(), and unbind() may run once.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds SettingActivity's views; every row goes to onClick.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each view_ field holds one click row between binding and unbinding, only so unbind() can
   * remove its listener; all twelve are null after unbind().
   */
  private View view_rl_wifi_warn;

  private View view_rl_auto_play;

  private View view_rl_nackbar;

  private View view_rl_theme;

  private View view_rl_play_default;

  private View view_rl_comment;

  private View view_fl_feedback;

  private View view_rl_rotate;

  private View view_rl_logo;

  private View view_fl_clear;

  private View view_fl_switch_source;

  private View view_fl_check_update;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // view is reused for each click row in turn; its value is copied into the matching view_ field
    // before the next lookup overwrites it.
    View view;
    // These fifteen lookups only store views; none of them gets a listener here, and a missing id
    // or wrong class throws before any row is wired.
    target.cb_auto_play = Utils.findRequiredViewAsType(source, R.id.cb_auto_play, "field 'cb_auto_play'", CheckBox.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
    target.cb_snackbar = Utils.findRequiredViewAsType(source, R.id.cb_snackbar, "field 'cb_snackbar'", CheckBox.class);
    target.cb_wifi_warn = Utils.findRequiredViewAsType(source, R.id.cb_wifi_warn, "field 'cb_wifi_warn'", CheckBox.class);
    target.cb_comment = Utils.findRequiredViewAsType(source, R.id.cb_comment, "field 'cb_comment'", CheckBox.class);
    target.cb_rotate = Utils.findRequiredViewAsType(source, R.id.cb_rotate, "field 'cb_rotate'", CheckBox.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_play_detail, "field 'tv_play_detail'", TextView.class);
    target.tv_ui = Utils.findRequiredViewAsType(source, R.id.tv_ui, "field 'tv_ui'", TextView.class);
    target.tv_play = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tv_play'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    // All twelve rows share one target method, so onClick has only the passed view to tell which
    // row was tapped.
    view = Utils.findRequiredView(source, R.id.rl_wifi_warn, "method 'onClick'");
    view_rl_wifi_warn = view;
    // The debouncing listener drops a tap that arrives before it re-enables itself on the main
    // thread, and that gate is shared across the listeners, so a quick tap on a second row can be
    // dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_play, "method 'onClick'");
    view_rl_auto_play = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_nackbar is the one row also needed as a field, so the view is found once, cast to
    // RelativeLayout for target.rl_nackbar, and still kept in view_rl_nackbar for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.rl_nackbar, "field 'rl_nackbar' and method 'onClick'");
    target.rl_nackbar = Utils.castView(view, R.id.rl_nackbar, "field 'rl_nackbar'", RelativeLayout.class);
    view_rl_nackbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining rows follow the same three steps: find the view, remember it in its view_
    // field, and attach a listener that calls onClick with the tapped view.
    view = Utils.findRequiredView(source, R.id.rl_theme, "method 'onClick'");
    view_rl_theme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_play_default, "method 'onClick'");
    view_rl_play_default = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_comment, "method 'onClick'");
    view_rl_comment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_feedback, "method 'onClick'");
    view_fl_feedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rotate, "method 'onClick'");
    view_rl_rotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logo, "method 'onClick'");
    view_rl_logo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_clear, "method 'onClick'");
    view_fl_clear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_switch_source, "method 'onClick'");
    view_fl_switch_source = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookups run in order, so a throw here leaves the earlier rows with listeners already
    // attached.
    view = Utils.findRequiredView(source, R.id.fl_check_update, "method 'onClick'");
    view_fl_check_update = view;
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
    SettingActivity target = this.target;
    // Copying target to a local first lets the fields below be cleared after this.target is
    // nulled, which is what makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all sixteen activity fields, including rl_nackbar, which was set from a click row
    // rather than a plain lookup.
    target.cb_auto_play = null;
    target.tv_feedback = null;
    target.tv_color = null;
    target.cb_snackbar = null;
    target.rl_nackbar = null;
    target.cb_wifi_warn = null;
    target.cb_comment = null;
    target.cb_rotate = null;
    target.tv_source = null;
    target.tv_version = null;
    target.tv_cache = null;
    target.mToolBar = null;
    target.tv_play_detail = null;
    target.tv_ui = null;
    target.tv_play = null;
    target.tv_other = null;

    // Each listener captures target, so it is removed from its row before the reference is
    // dropped; otherwise the view would keep the activity reachable.
    view_rl_wifi_warn.setOnClickListener(null);
    view_rl_wifi_warn = null;
    view_rl_auto_play.setOnClickListener(null);
    view_rl_auto_play = null;
    view_rl_nackbar.setOnClickListener(null);
    view_rl_nackbar = null;
    view_rl_theme.setOnClickListener(null);
    view_rl_theme = null;
    view_rl_play_default.setOnClickListener(null);
    view_rl_play_default = null;
    view_rl_comment.setOnClickListener(null);
    view_rl_comment = null;
    view_fl_feedback.setOnClickListener(null);
    view_fl_feedback = null;
    view_rl_rotate.setOnClickListener(null);
    view_rl_rotate = null;
    view_rl_logo.setOnClickListener(null);
    view_rl_logo = null;
    view_fl_clear.setOnClickListener(null);
    view_fl_clear = null;
    view_fl_switch_source.setOnClickListener(null);
    view_fl_switch_source = null;
    view_fl_check_update.setOnClickListener(null);
    view_fl_check_update = null;
  }
}
