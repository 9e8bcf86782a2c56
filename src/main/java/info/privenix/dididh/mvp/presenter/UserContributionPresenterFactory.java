/*
 * Builds UserContributionPresenter instances for dagger from four providers. Model and view go to
 * the constructor. The adapter and the item list are then written into fields through
 * UserContributionPresenterMembersInjector. The presenter clears and refills the injected list
 * itself, so whatever list the items provider returns becomes its working storage.
 */
package info.privenix.dididh.mvp.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.mvp.contract.ItemContract;
import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserContributionPresenterFactory implements Factory<UserContributionPresenter> {
  private final Provider<ItemContract.Model> modelProvider;

  private final Provider<ItemContract.View> viewProvider;

  private final Provider<UserContributionAdapter> adapterProvider;

  private final Provider<List<MultiItemEntity>> itemsProvider;

  public UserContributionPresenterFactory(
      Provider<ItemContract.Model> modelProvider,
      Provider<ItemContract.View> viewProvider,
      Provider<UserContributionAdapter> adapterProvider,
      Provider<List<MultiItemEntity>> itemsProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.adapterProvider = adapterProvider;
    this.itemsProvider = itemsProvider;
  }

  @Override
  public UserContributionPresenter get() {
    // Every get asks each provider again, so presenters share an adapter or an item list only if
    // that provider hands back the same object.
    UserContributionPresenter instance =
        new UserContributionPresenter(modelProvider.get(), viewProvider.get());
    UserContributionPresenterMembersInjector.injectAdapter(instance, adapterProvider.get());
    UserContributionPresenterMembersInjector.injectItems(instance, itemsProvider.get());
    return instance;
  }

  public static UserContributionPresenterFactory create(
      Provider<ItemContract.Model> modelProvider,
      Provider<ItemContract.View> viewProvider,
      Provider<UserContributionAdapter> adapterProvider,
      Provider<List<MultiItemEntity>> itemsProvider) {
    return new UserContributionPresenterFactory(modelProvider, viewProvider, adapterProvider, itemsProvider);
  }
}
