/*
 * Populates PlayDetailActivity2's app bar, list, loading spinner, comment button, video player and
 * loading frame from source, and hooks the comment button to clickComment(). The button is both a
 * field and a click source, so it is found once as a plain View, cast for the field, and kept in
 * view2131296512 so unbind() can detach its listener after nulling all six activity fields.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.view.DiVideoPlayer;
import info.privenix.dididh.mvp.ui.view.RotateLoading;

/**
 * Binds PlayDetailActivity2's views and the comment button to the given source view; unbind()
 * undoes this.
 */
public class PlayDetailActivity2_ViewBinding implements Unbinder {
  private PlayDetailActivity2 target;

  /**
   * Holds the comment button between the constructor and unbind(); it is null before binding and
   * after unbinding.
   */
  private View view2131296512;

  @UiThread
  public PlayDetailActivity2_ViewBinding(final PlayDetailActivity2 target, View source) {
    this.target = target;

    View view;
    // appBarLayout is bound to the id named parent, not to a separate app bar id.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'appBarLayout'", AppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    // castView throws if the view under fab_comment is not a FloatingActionButton; the same view
    // object also receives the listener below.
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickComment();
      }
    });
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", DiVideoPlayer.class);
    target.fl_loading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'fl_loading'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayDetailActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.mRecyclerView = null;
    target.rotateloading = null;
    target.fab_comment = null;
    target.videoPlayer = null;
    target.fl_loading = null;

    view2131296512.setOnClickListener(null);
    view2131296512 = null;
  }
}
