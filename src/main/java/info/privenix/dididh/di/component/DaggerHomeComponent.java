/*
 * Per inject call, builds a new chain from the parts a Builder checked: the repository manager
 * from the app component feeds the model factory, HomeModule wraps each model, and the presenter
 * factory takes the model, view, adapter and item list providers. The item list goes to the
 * presenter only; the fragment receives the presenter in its base field and the adapter in its
 * own.
 */
package info.privenix.dididh.di.component;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.HomeModule;
import info.privenix.dididh.mvp.contract.HomeContract;
import info.privenix.dididh.mvp.model.HomeModelFactory;
import info.privenix.dididh.mvp.presenter.HomePresenter;
import info.privenix.dididh.mvp.presenter.HomePresenterFactory;
import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;
import info.privenix.dididh.mvp.ui.fragment.HomeFragment;
import info.privenix.dididh.mvp.ui.fragment.HomeFragmentInjector;

import java.util.List;

import javax.inject.Provider;

/**
 * Builds the home tab's presenter (on a HomeModel over the app's repository manager) and hands it
 * and the module's single adapter to the fragment.
 */
public final class DaggerHomeComponent {
  private final HomeModule homeModule;

  private final AppComponent appComponent;

  private DaggerHomeComponent(HomeModule homeModule, AppComponent appComponent) {
    this.homeModule = homeModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is cached, so each call makes a new presenter, and the model only when
   * modelProvider.get() is called.
   */
  public void inject(HomeFragment fragment) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    HomeModelFactory modelFactory = HomeModelFactory.create(repositoryManagerProvider);
    Provider<HomeContract.Model> modelProvider = () -> homeModule.provideModel(modelFactory.newModel());
    Provider<HomeContract.View> viewProvider = homeModule::provideView;
    Provider<HomeAnimeAdapter> adapterProvider = homeModule::provideAdapter;
    Provider<List<MultiItemEntity>> itemsProvider = homeModule::provideItems;
    HomePresenter presenter = HomePresenterFactory.create(modelProvider, viewProvider, adapterProvider, itemsProvider).get();
    BaseFragment_MembersInjector.injectMPresenter(fragment, presenter);
    // provideAdapter is asked again here, so the fragment's adapter is the presenter's only when
    // the module returns one instance each time.
    HomeFragmentInjector.injectAdapter(fragment, adapterProvider.get());
  }

  public static final class Builder {
    private HomeModule homeModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder homeModule(HomeModule homeModule) {
      this.homeModule = homeModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerHomeComponent build() {
      // The module is checked before the app component; passing null to a setter also fails here.
      if (homeModule == null) {
        throw new IllegalStateException(HomeModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(homeModule, appComponent);
    }
  }
}
