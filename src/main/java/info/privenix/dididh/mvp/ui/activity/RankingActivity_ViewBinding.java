/*
 * Finds RankingActivity's toolbar, spacer, tab segment and pager under source and writes them into
 * the activity's fields, then writes null into the same fields on unbind(). Every lookup is
 * required, so any absent id makes construction throw.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.privenix.dididh.R;

/**
 * Binds RankingActivity's views from the inflated layout. One instance serves a single bind and
 * unbind cycle.
 */
public class RankingActivity_ViewBinding implements Unbinder {
  private RankingActivity target;

  @UiThread
  public RankingActivity_ViewBinding(RankingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // view_space is looked up as a plain View, so its class is not checked.
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes a second unbind() fail at the check above
    // instead of repeating the work.
    this.target = null;

    target.toolbar = null;
    target.view_space = null;
    target.mTabSegment = null;
    target.mViewPage = null;
  }
}
