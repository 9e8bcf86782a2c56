/*
 * Looks up the toolbar, tab segment, pager and spacer under source and writes them into
 * ContributionMoreActivity's fields; unbind() writes null back into the same four fields. Lookups
 * are required, so a missing id or a widget of another type makes the constructor throw rather
 * than leave a field null.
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
 * Binds ContributionMoreActivity's views from the inflated layout. One instance serves a single bind and
 * unbind cycle.
 */
public class ContributionMoreActivity_ViewBinding implements Unbinder {
  private ContributionMoreActivity target;

  /**
   * Must run on the main thread, after source holds the inflated layout.
   */
  @UiThread
  public ContributionMoreActivity_ViewBinding(ContributionMoreActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributionMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields means any later unbind() hits the null check and
    // throws.
    this.target = null;

    target.mToolBar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
  }
}
