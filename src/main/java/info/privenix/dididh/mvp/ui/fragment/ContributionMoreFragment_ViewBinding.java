/*
 * Looks up a SwipeRefreshLayout and a RecyclerView by id in the given view and writes them into
 * ContributionMoreFragment's fields. unbind clears those fields and drops the reference to the
 * fragment.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds ContributionMoreFragment's views from the inflated layout. One instance serves a single bind and
 * unbind cycle.
 */
public class ContributionMoreFragment_ViewBinding implements Unbinder {
  private ContributionMoreFragment target;

  @UiThread
  public ContributionMoreFragment_ViewBinding(ContributionMoreFragment target, View source) {
    this.target = target;

    // Both ids are required: a missing view or a view of another class makes
    // findRequiredViewAsType throw during construction.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributionMoreFragment target = this.target;
    // Calling unbind twice on one instance reaches this line with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
