/*
 * Wires a new graph per inject call from the module and app component a Builder checked: the
 * repository manager goes into the model factory, whose get() result the module wraps, and the
 * presenter factory joins that model with the view and adapter providers. After the presenter
 * fills the base field, the activity receives the adapter and the module's loading dialog.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.CollectionModule;
import info.privenix.dididh.mvp.contract.CollectionContract;
import info.privenix.dididh.mvp.model.CollectionModelFactory;
import info.privenix.dididh.mvp.presenter.CollectionPresenter;
import info.privenix.dididh.mvp.presenter.CollectionPresenterFactory;
import info.privenix.dididh.mvp.ui.activity.CollectionActivity;
import info.privenix.dididh.mvp.ui.activity.CollectionActivityInjector;
import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;

import javax.inject.Provider;

/**
 * Builds the collection screen's presenter (on a CollectionModel over the app's repository
 * manager) and hands it, the module's single adapter and a loading dialog to the activity.
 */
public final class DaggerCollectionComponent {
  private final CollectionModule collectionModule;

  private final AppComponent appComponent;

  private DaggerCollectionComponent(CollectionModule collectionModule, AppComponent appComponent) {
    this.collectionModule = collectionModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every call makes a new presenter; this model factory is read with get(), and only when
   * modelProvider.get() runs.
   */
  public void inject(CollectionActivity activity) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    CollectionModelFactory modelFactory = CollectionModelFactory.create(repositoryManagerProvider);
    Provider<CollectionContract.Model> modelProvider = () -> collectionModule.provideModel(modelFactory.get());
    Provider<CollectionContract.View> viewProvider = collectionModule::provideView;
    Provider<CollectionAdapter> adapterProvider = collectionModule::provideAdapter;
    CollectionPresenter presenter = CollectionPresenterFactory.create(modelProvider, viewProvider, adapterProvider).get();
    BaseActivity_MembersInjector.injectMPresenter(activity, presenter);
    // provideAdapter runs a second time here, so the activity's adapter is the presenter's only
    // when the module returns the same one; the loading dialog comes straight from
    // provideLoadingDialog, without a provider.
    CollectionActivityInjector.injectCollectionAdapter(activity, adapterProvider.get());
    CollectionActivityInjector.injectLoadingDialog(activity, collectionModule.provideLoadingDialog());
  }

  public static final class Builder {
    private CollectionModule collectionModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder collectionModule(CollectionModule collectionModule) {
      this.collectionModule = collectionModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerCollectionComponent build() {
      // The module is checked first, so with both parts missing the message names the module; a
      // null setter argument fails here as well.
      if (collectionModule == null) {
        throw new IllegalStateException(CollectionModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCollectionComponent(collectionModule, appComponent);
    }
  }
}
