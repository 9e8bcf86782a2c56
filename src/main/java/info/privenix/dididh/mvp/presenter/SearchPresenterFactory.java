/*
 * Creates SearchPresenter instances for dagger. Each get call builds one presenter from the model
 * and view providers and then sets its adapter through SearchPresenterMembersInjector, because the
 * adapter is a field and not a constructor argument. create is a static shorthand for the
 * constructor.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.SearchContract;
import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SearchPresenterFactory implements Factory<SearchPresenter> {
  private final Provider<SearchContract.Model> modelProvider;

  private final Provider<SearchContract.View> viewProvider;

  private final Provider<SearchAdapter> adapterProvider;

  public SearchPresenterFactory(
      Provider<SearchContract.Model> modelProvider,
      Provider<SearchContract.View> viewProvider,
      Provider<SearchAdapter> adapterProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public SearchPresenter get() {
    // Every get asks each provider again, so whether presenters share a model, view or adapter
    // depends on those providers alone.
    SearchPresenter instance = new SearchPresenter(modelProvider.get(), viewProvider.get());
    SearchPresenterMembersInjector.injectAdapter(instance, adapterProvider.get());
    return instance;
  }

  public static SearchPresenterFactory create(
      Provider<SearchContract.Model> modelProvider,
      Provider<SearchContract.View> viewProvider,
      Provider<SearchAdapter> adapterProvider) {
    return new SearchPresenterFactory(modelProvider, viewProvider, adapterProvider);
  }
}
