/*
 * Fills PlayDetailActivity's toolbar, collapsing toolbar, cover image, list and loading frame from
 * source, and routes taps on the play button to play(). The play button has no activity field, so
 * only this class holds it, in view2131296331, and unbind() uses that reference to remove the
 * listener once the five fields are cleared.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds PlayDetailActivity's views and the play button to the given source view; unbind() undoes
 * this.
 */
public class PlayDetailActivity_ViewBinding implements Unbinder {
  private PlayDetailActivity target;

  private View view2131296331;

  @UiThread
  public PlayDetailActivity_ViewBinding(final PlayDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.fl_loading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'fl_loading'", FrameLayout.class);
    // The description string names only the method, since btn_play is a click source here and not
    // a field.
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'play'");
    view2131296331 = view;
    // play() is called without the tapped view, and repeat taps arriving before the debouncer
    // re-enables are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.play();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.collapsingToolbarLayout = null;
    target.iv_cover = null;
    target.mRecyclerView = null;
    target.fl_loading = null;

    // Detaching the listener is needed because it captures target and would keep the activity
    // reachable from the view.
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
  }
}
