/*
 * Serves one fragment per inject call, wiring a new chain from the parts a Builder checked: the
 * app component's repository manager feeds the model factory, FragmentModule wraps each new model,
 * and the presenter factory joins the model, view and adapter providers. The presenter goes into
 * the fragment's base field through the fragment-side injector, the adapter into the fragment's
 * own field.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.FragmentModule;
import info.privenix.dididh.mvp.contract.ContributionContract;
import info.privenix.dididh.mvp.model.ContributionMoreModelFactory;
import info.privenix.dididh.mvp.presenter.ContributionMorePresenter;
import info.privenix.dididh.mvp.presenter.ContributionMorePresenterFactory;
import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;
import info.privenix.dididh.mvp.ui.fragment.ContributionMoreFragment;
import info.privenix.dididh.mvp.ui.fragment.ContributionMoreFragmentInjector;

import javax.inject.Provider;

/**
 * Builds one "more contributions" tab's presenter (on a ContributionMoreModel over the app's
 * repository manager) and hands it and the module's single adapter to the fragment.
 */
public final class DaggerContributionComponent {
  private final FragmentModule fragmentModule;

  private final AppComponent appComponent;

  private DaggerContributionComponent(FragmentModule fragmentModule, AppComponent appComponent) {
    this.fragmentModule = fragmentModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds its own presenter, so every injected fragment gets a separate one; the model
   * is made only when modelProvider.get() runs.
   */
  public void inject(ContributionMoreFragment fragment) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    ContributionMoreModelFactory modelFactory = ContributionMoreModelFactory.create(repositoryManagerProvider);
    Provider<ContributionContract.Model> modelProvider = () -> fragmentModule.provideModel(modelFactory.newModel());
    Provider<ContributionContract.View2> viewProvider = fragmentModule::provideView;
    Provider<ContributionMoreAdapter> adapterProvider = fragmentModule::provideAdapter;
    ContributionMorePresenter presenter = ContributionMorePresenterFactory.create(modelProvider, viewProvider, adapterProvider).get();
    BaseFragment_MembersInjector.injectMPresenter(fragment, presenter);
    // A second provideAdapter call: fragment and presenter share an adapter only if the module
    // returns the same instance each time.
    ContributionMoreFragmentInjector.injectAdapter(fragment, adapterProvider.get());
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Setters return the builder for chaining; calling one twice keeps the last value.
     */
    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = fragmentModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerContributionComponent build() {
      // Both parts are required and the module is checked first; a setter given null also fails
      // here.
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerContributionComponent(fragmentModule, appComponent);
    }
  }
}
