/*
 * Looks up AnimeCategoryActivity's eight view fields in the inflated source view, among them the
 * loading spinner, the toolbar, the list and the category, year and month rows, and assigns them
 * to the activity. Each lookup throws if the id is missing or the view has the wrong type.
 * unbind() clears the stored target before the fields, so a repeated call fails at its null check.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.view.RotateLoading;

/**
 * Binds AnimeCategoryActivity's views from the inflated layout. One instance serves a single bind and
 * unbind cycle.
 */
public class AnimeCategoryActivity_ViewBinding implements Unbinder {
  private AnimeCategoryActivity target;

  @UiThread
  public AnimeCategoryActivity_ViewBinding(AnimeCategoryActivity target, View source) {
    this.target = target;

    // RotateLoading and QMUIFloatLayout are looked up the same way as the platform views; the
    // class passed in only sets the type of the cast.
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    // The toolbar's id and its field name differ, so it lands in mToolBar.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
    target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
    target.qfl_category = Utils.findRequiredViewAsType(source, R.id.qfl_category, "field 'qfl_category'", QMUIFloatLayout.class);
    target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimeCategoryActivity target = this.target;
    // An unbind after the first one throws IllegalStateException, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once binding ends.
    target.rotateloading = null;
    target.mToolBar = null;
    target.recyclerView = null;
    target.ll_categry = null;
    target.hsv_category = null;
    target.qfl_category = null;
    target.ll_years = null;
    target.ll_month = null;
  }
}
