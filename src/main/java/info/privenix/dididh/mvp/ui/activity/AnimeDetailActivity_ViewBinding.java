/*
 * Looks up AnimeDetailActivity's view fields in the source view and wires the comment button to
 * the activity's clickComment. The button is also kept in a field of its own, which is the only
 * state beyond the target. unbind() clears the target, nulls every field and detaches the button's
 * listener, so after it no click can reach the activity. A second unbind throws
 * IllegalStateException.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.view.RotateLoading;

/**
 * Binds AnimeDetailActivity's views and its comment button to the given source view; unbind()
 * undoes this.
 */
public class AnimeDetailActivity_ViewBinding implements Unbinder {
  private AnimeDetailActivity target;

  /**
   * The comment button, held only so unbind() can take its click listener off again.
   */
  private View view2131296512;

  @UiThread
  public AnimeDetailActivity_ViewBinding(final AnimeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.iv_cover_bg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'iv_cover_bg'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_years = Utils.findRequiredViewAsType(source, R.id.tv_years, "field 'tv_years'", TextView.class);
    target.tv_views = Utils.findRequiredViewAsType(source, R.id.tv_views, "field 'tv_views'", TextView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    // Looked up as a plain View first, so the same reference can be cast for the field and also be
    // given the listener.
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    view2131296512 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been let
    // through, so a quick double tap runs clickComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter, captured by the listener; it stays reachable
        // through the listener until unbind detaches it.
        target.clickComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mRecyclerView = null;
    target.iv_cover = null;
    target.iv_cover_bg = null;
    target.tv_title = null;
    target.tv_area = null;
    target.tv_years = null;
    target.tv_views = null;
    target.tv_tags = null;
    target.cardview = null;
    target.rotateloading = null;
    target.fab_comment = null;

    // Without this the listener would keep a reference to the activity, and a click after unbind
    // would still call clickComment.
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
  }
}
