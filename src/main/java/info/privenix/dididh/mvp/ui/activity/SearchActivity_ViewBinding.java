/*
 * Looks up twelve views of SearchActivity under source, from the toolbar and tab pager to the
 * history and hot-word float layouts, and stores each in the matching activity field. No listeners
 * are attached, so unbind() only nulls the same twelve fields after marking this instance as
 * unbound. Every lookup is required: a missing id or mismatched class throws, and fields set
 * before the failing one stay set.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.privenix.dididh.R;

/**
 * Binds SearchActivity's toolbar, tab strip, pager and the history and hot-word areas; unbind() clears them.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iv_lock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'iv_lock'", ImageView.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.ll_record = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'll_record'", LinearLayout.class);
    target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    // view_space is requested as View.class, so any widget under that id passes the type check.
    target.view_space = Utils.findRequiredViewAsType(source, R.id.view_space, "field 'view_space'", View.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.tv_hot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tv_hot'", TextView.class);
    // qfl_hot and qfl_his must both be QMUIFloatLayout instances; tv_hot and tv_his are plain
    // TextViews bound beside them.
    target.qfl_hot = Utils.findRequiredViewAsType(source, R.id.qfl_hot, "field 'qfl_hot'", QMUIFloatLayout.class);
    target.tv_his = Utils.findRequiredViewAsType(source, R.id.tv_his, "field 'tv_his'", TextView.class);
    target.qfl_his = Utils.findRequiredViewAsType(source, R.id.qfl_his, "field 'qfl_his'", QMUIFloatLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before the fields means a repeated unbind() throws at the check above
    // rather than clearing twice.
    this.target = null;

    // Clears every field the constructor set, so the activity no longer references the old layout.
    target.toolbar = null;
    target.iv_lock = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.ll_record = null;
    target.ll_list = null;
    target.view_space = null;
    target.appBarLayout = null;
    target.tv_hot = null;
    target.qfl_hot = null;
    target.tv_his = null;
    target.qfl_his = null;
  }
}
