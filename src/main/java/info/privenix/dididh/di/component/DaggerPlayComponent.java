/*
 * On each inject call, wires the repository manager from the app component into the model factory,
 * wraps each new model through PlayModule, and has the presenter factory join the model and view
 * providers. Only the presenter is set on the activity, in its base field; there is no adapter
 * here.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.PlayModule;
import info.privenix.dididh.mvp.contract.PlayContract;
import info.privenix.dididh.mvp.model.PlayModelFactory;
import info.privenix.dididh.mvp.presenter.PlayPresenter;
import info.privenix.dididh.mvp.presenter.PlayPresenterFactory;
import info.privenix.dididh.mvp.ui.activity.web.PlayerActivity;

import javax.inject.Provider;

/**
 * Builds the web player's presenter on a PlayModel over the app's repository manager.
 */
public final class DaggerPlayComponent {
  private final PlayModule playModule;

  private final AppComponent appComponent;

  private DaggerPlayComponent(PlayModule playModule, AppComponent appComponent) {
    this.playModule = playModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call makes a new presenter; this factory builds the model with newInstance(), and only
   * when modelProvider.get() runs.
   */
  public void inject(PlayerActivity activity) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    PlayModelFactory modelFactory = PlayModelFactory.create(repositoryManagerProvider);
    Provider<PlayContract.Model> modelProvider = () -> playModule.provideModel(modelFactory.newInstance());
    Provider<PlayContract.View> viewProvider = playModule::provideView;
    PlayPresenter presenter = PlayPresenterFactory.create(modelProvider, viewProvider).get();
    BaseActivity_MembersInjector.injectMPresenter(activity, presenter);
  }

  public static final class Builder {
    private PlayModule playModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Setters return the builder for chaining; a repeated call keeps the last value.
     */
    public Builder playModule(PlayModule playModule) {
      this.playModule = playModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerPlayComponent build() {
      // Both the module and the app component must be set, the module checked first; a null given
      // to a setter fails here too.
      if (playModule == null) {
        throw new IllegalStateException(PlayModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPlayComponent(playModule, appComponent);
    }
  }
}
