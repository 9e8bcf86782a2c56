/*
 * Stores three views from source into DonateActivity's fields and wires the ll_google row to the
 * activity's onClick, passing it the tapped view. The row has no field in the activity, so this
 * class keeps it in view_ll_google to detach the listener in unbind(), which also nulls the three
 * fields.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import info.privenix.dididh.R;

/**
 * Binds DonateActivity's views; the Google Play row goes to onClick.
 */
public class DonateActivity_ViewBinding implements Unbinder {
  private DonateActivity target;

  private View view_ll_google;

  @UiThread
  public DonateActivity_ViewBinding(final DonateActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", QMUISpanTouchFixTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_google, "method 'onClick'");
    view_ll_google = view;
    // The debouncing listener drops repeat taps that land before it re-enables itself on the main
    // thread, so a double tap runs onClick once.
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
    DonateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.tv_description = null;
    target.tv_remind = null;

    // The listener captures target, so removing it stops the view from keeping the activity
    // reachable.
    view_ll_google.setOnClickListener(null);
    view_ll_google = null;
  }
}
