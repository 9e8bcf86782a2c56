/*
 * The constructor looks up the toolbar, refresh layout and list in the source view and writes them
 * into the activity's package-private fields. unbind() nulls the same three fields and drops the
 * held target.
 */
package info.privenix.dididh.mvp.ui.activity.yinhua;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds AnimeMoreActivity's views from the inflated layout. One instance serves a single bind and
 * unbind cycle.
 */
public class AnimeMoreActivity_ViewBinding implements Unbinder {
  private AnimeMoreActivity target;

  @UiThread
  public AnimeMoreActivity_ViewBinding(AnimeMoreActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is absent or of another
    // type, so the layout must hold all three ids.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimeMoreActivity target = this.target;
    // Guards against a second unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
