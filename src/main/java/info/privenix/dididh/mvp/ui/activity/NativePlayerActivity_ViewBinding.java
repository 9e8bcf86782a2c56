/*
 * Finds the single video player view under source, casts it to NormalGSYVideoPlayer and stores it
 * in the activity's videoPlayer field; unbind() nulls that field and marks this instance spent. A
 * missing id or a different widget class makes the constructor throw.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import info.privenix.dididh.R;

/**
 * Binds NativePlayerActivity's player view to the given source view; unbind() undoes this.
 */
public class NativePlayerActivity_ViewBinding implements Unbinder {
  private NativePlayerActivity target;

  @UiThread
  public NativePlayerActivity_ViewBinding(NativePlayerActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", NormalGSYVideoPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target first makes a repeat call fail at the check above.
    this.target = null;

    target.videoPlayer = null;
  }
}
