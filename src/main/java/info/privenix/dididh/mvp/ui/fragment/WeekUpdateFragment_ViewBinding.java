/*
 * Binds a single view, the RecyclerView, into WeekUpdateFragment's field and clears it on unbind.
 * Unlike the other fragment bindings, there is no refresh layout here.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds WeekUpdateFragment's views from the inflated layout. One instance serves a single bind and
 * unbind cycle.
 */
public class WeekUpdateFragment_ViewBinding implements Unbinder {
  private WeekUpdateFragment target;

  @UiThread
  public WeekUpdateFragment_ViewBinding(WeekUpdateFragment target, View source) {
    this.target = target;

    // Throws when the layout has no recyclerView id or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekUpdateFragment target = this.target;
    // A repeated unbind reaches this with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
