/*
 * Dagger-style component for the login activity. The Builder requires both the login module and
 * the app component. inject builds a new presenter from a model and view provider pair, then hands
 * the activity that presenter and a new loading dialog. Nothing is cached here, so each inject
 * call gives a separate presenter and dialog.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.LoginModule;
import info.privenix.dididh.mvp.contract.UserContract;
import info.privenix.dididh.mvp.model.LoginModelFactory;
import info.privenix.dididh.mvp.presenter.LoginPresenter;
import info.privenix.dididh.mvp.presenter.LoginPresenterFactory;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.mvp.ui.activity.LoginActivityInjector;

import javax.inject.Provider;

/**
 * Builds the login screen's presenter (on a LoginModel over the app's repository manager) and
 * hands it and a loading dialog to the activity.
 */
public final class LoginComponent {
  private final LoginModule loginModule;

  private final AppComponent appComponent;

  private LoginComponent(LoginModule loginModule, AppComponent appComponent) {
    this.loginModule = loginModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The model is built through the factory's newModel() and then typed as UserContract.Model by
   * the module. The presenter lands in the base activity's field before the dialog is injected.
   */
  public void inject(LoginActivity activity) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    LoginModelFactory modelFactory = LoginModelFactory.create(repositoryManagerProvider);
    // Lazy: a model is created only when the presenter factory pulls this provider.
    Provider<UserContract.Model> modelProvider = () -> loginModule.provideModel(modelFactory.newModel());
    Provider<UserContract.View> viewProvider = loginModule::provideView;
    LoginPresenter presenter = LoginPresenterFactory.create(modelProvider, viewProvider).get();
    BaseActivity_MembersInjector.injectMPresenter(activity, presenter);
    // provideLoadingDialog creates a dialog from view.getActivity() on every call, so the view
    // must already return its activity when inject runs.
    LoginActivityInjector.injectLoadingDialog(activity, loginModule.provideLoadingDialog());
  }

  public static final class Builder {
    private LoginModule loginModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder loginModule(LoginModule loginModule) {
      this.loginModule = loginModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    /**
     * The module is checked before the app component, so the first missing piece named in the
     * message is the module.
     */
    public LoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new LoginComponent(loginModule, appComponent);
    }
  }
}
