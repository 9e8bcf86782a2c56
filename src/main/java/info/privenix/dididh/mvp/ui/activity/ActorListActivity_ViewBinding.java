/*
 * Looks up ActorListActivity's five view fields by id in the given source view and assigns them to
 * the activity. Each lookup throws if the view is missing or of the wrong type. unbind() first
 * clears the stored target and then nulls the same five fields.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds ActorListActivity's toolbar, header and list; unbind() clears them.
 */
public class ActorListActivity_ViewBinding implements Unbinder {
  private ActorListActivity target;

  @UiThread
  public ActorListActivity_ViewBinding(ActorListActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when R.id.toolbar is missing.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActorListActivity target = this.target;
    // Because target is cleared on the first call, a second unbind fails here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.iv_cover = null;
    target.tv_desc = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
