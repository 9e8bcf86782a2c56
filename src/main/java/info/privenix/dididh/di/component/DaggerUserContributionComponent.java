/*
 * Dagger-style component for the user contribution fragment. The Builder collects the fragment
 * module and the app component, and build() refuses to finish until both are set. Each inject call
 * then builds a new provider chain and a new presenter. The adapter comes from the module, which
 * caches it, so the presenter's providers and the fragment's field resolve to one adapter
 * instance. The same module therefore has to back every inject call that should share that
 * adapter.
 */
package info.privenix.dididh.di.component;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.UserContributionFragmentModule;
import info.privenix.dididh.mvp.contract.ItemContract;
import info.privenix.dididh.mvp.model.UserContributionModelFactory;
import info.privenix.dididh.mvp.presenter.UserContributionPresenter;
import info.privenix.dididh.mvp.presenter.UserContributionPresenterFactory;
import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;
import info.privenix.dididh.mvp.ui.fragment.UserContributionFragment;
import info.privenix.dididh.mvp.ui.fragment.UserContributionFragmentInjector;

import java.util.List;

import javax.inject.Provider;

/**
 * Builds the user contribution tab's presenter (on a UserContributionModel over the app's
 * repository manager) and hands it and the module's single adapter to the fragment.
 */
public final class DaggerUserContributionComponent {
  /**
   * Source of the view, the model cast, the items and the cached adapter. Every provider in inject
   * reads from it.
   */
  private final UserContributionFragmentModule userContributionFragmentModule;

  /**
   * Only its repository manager is used. It is read through a method reference, so it is fetched
   * when the model factory asks for it, not when inject starts.
   */
  private final AppComponent appComponent;

  /**
   * Reached only through Builder.build(), after both null checks, so neither field is ever null
   * here.
   */
  private DaggerUserContributionComponent(UserContributionFragmentModule userContributionFragmentModule, AppComponent appComponent) {
    this.userContributionFragmentModule = userContributionFragmentModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires in dependency order: repository manager, then the model factory, then the module's model
   * cast, then the presenter factory. The presenter goes into the base fragment's field first,
   * then the adapter goes into the fragment's own field. Calling this twice gives two presenters
   * that share the module's adapter.
   */
  public void inject(UserContributionFragment fragment) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    UserContributionModelFactory modelFactory = UserContributionModelFactory.create(repositoryManagerProvider);
    // A lambda, so each get() asks the factory for a model and passes it through the module as
    // ItemContract.Model.
    Provider<ItemContract.Model> modelProvider = () -> userContributionFragmentModule.provideModel(modelFactory.get());
    Provider<ItemContract.View> viewProvider = userContributionFragmentModule::provideView;
    Provider<UserContributionAdapter> adapterProvider = userContributionFragmentModule::provideAdapter;
    Provider<List<MultiItemEntity>> itemsProvider = userContributionFragmentModule::provideItems;
    // get() is called once here, so this inject call yields exactly one presenter.
    UserContributionPresenter presenter = UserContributionPresenterFactory.create(modelProvider, viewProvider, adapterProvider, itemsProvider).get();
    BaseFragment_MembersInjector.injectMPresenter(fragment, presenter);
    // Same cached adapter the presenter's provider returns, because provideAdapter creates it only
    // on its first call.
    UserContributionFragmentInjector.injectAdapter(fragment, adapterProvider.get());
  }

  public static final class Builder {
    private UserContributionFragmentModule userContributionFragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder userContributionFragmentModule(UserContributionFragmentModule userContributionFragmentModule) {
      this.userContributionFragmentModule = userContributionFragmentModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    /**
     * Checks the module first, so with both fields unset the exception names the module.
     */
    public DaggerUserContributionComponent build() {
      if (userContributionFragmentModule == null) {
        throw new IllegalStateException(UserContributionFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUserContributionComponent(userContributionFragmentModule, appComponent);
    }
  }
}
