/*
 * Serves one search fragment per inject call with a new chain from the parts a Builder checked:
 * the app component's repository manager feeds the model factory, read with get(), the module
 * wraps each model, and the presenter factory joins the model, view and adapter providers. The
 * fragment gets the presenter in its base field and the adapter in its own.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.SearchFragmentModule;
import info.privenix.dididh.mvp.contract.SearchContract;
import info.privenix.dididh.mvp.model.SearchModelFactory;
import info.privenix.dididh.mvp.presenter.SearchPresenter;
import info.privenix.dididh.mvp.presenter.SearchPresenterFactory;
import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;
import info.privenix.dididh.mvp.ui.fragment.SearchFragment;
import info.privenix.dididh.mvp.ui.fragment.SearchFragmentInjector;

import javax.inject.Provider;

/**
 * Builds one search tab's presenter (on a SearchModel over the app's repository manager) and hands
 * it and the module's single adapter to the fragment.
 */
public final class DaggerSearchComponent {
  private final SearchFragmentModule searchFragmentModule;

  private final AppComponent appComponent;

  private DaggerSearchComponent(SearchFragmentModule searchFragmentModule, AppComponent appComponent) {
    this.searchFragmentModule = searchFragmentModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * No presenter is shared between calls, so each injected fragment has its own; the model is made
   * only when modelProvider.get() runs.
   */
  public void inject(SearchFragment fragment) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    SearchModelFactory modelFactory = SearchModelFactory.create(repositoryManagerProvider);
    Provider<SearchContract.Model> modelProvider = () -> searchFragmentModule.provideModel(modelFactory.get());
    Provider<SearchContract.View> viewProvider = searchFragmentModule::provideView;
    Provider<SearchAdapter> adapterProvider = searchFragmentModule::provideAdapter;
    SearchPresenter presenter = SearchPresenterFactory.create(modelProvider, viewProvider, adapterProvider).get();
    BaseFragment_MembersInjector.injectMPresenter(fragment, presenter);
    // A second provideAdapter call: fragment and presenter share an adapter only if the module
    // returns the same instance each time.
    SearchFragmentInjector.injectAdapter(fragment, adapterProvider.get());
  }

  public static final class Builder {
    private SearchFragmentModule searchFragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Setters return the builder for chaining; calling one twice keeps the last value.
     */
    public Builder searchFragmentModule(SearchFragmentModule searchFragmentModule) {
      this.searchFragmentModule = searchFragmentModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerSearchComponent build() {
      // The module is checked first, so with both missing the message names it; a setter given
      // null fails here as well.
      if (searchFragmentModule == null) {
        throw new IllegalStateException(SearchFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchComponent(searchFragmentModule, appComponent);
    }
  }
}
