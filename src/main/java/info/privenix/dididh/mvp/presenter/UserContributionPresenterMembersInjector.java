/*
 * Writes an adapter and an item list into a UserContributionPresenter's package-visible fields,
 * one static method per field; UserContributionPresenterFactory calls both right after
 * construction.
 */
package info.privenix.dididh.mvp.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;

import java.util.List;

public final class UserContributionPresenterMembersInjector {

  public static void injectAdapter(UserContributionPresenter instance, UserContributionAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectItems(UserContributionPresenter instance, List<MultiItemEntity> items) {
    instance.items = items;
  }
}
