/*
 * Fills CommentManageFragment's refreshLayout and recyclerView fields with views found by id in an
 * inflated layout, and sets them back to null on unbind. The constructor does all the lookups, so
 * it must run after the layout exists.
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
 * Binds CommentManageFragment's views to the given source view; unbind() undoes this.
 */
public class CommentManageFragment_ViewBinding implements Unbinder {
  private CommentManageFragment target;

  @UiThread
  public CommentManageFragment_ViewBinding(CommentManageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must hold both ids with these classes.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentManageFragment target = this.target;
    // The field is cleared before the views, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
