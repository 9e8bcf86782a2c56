/*
 * Produces LoginPresenter objects for Dagger from a UserContract model provider and a view
 * provider. get() defers to createPresenter, which passes both values straight to the constructor.
 * There is no field injection step, so the presenter is complete once the constructor returns.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.UserContract;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LoginPresenterFactory implements Factory<LoginPresenter> {
    private final Provider<UserContract.Model> modelProvider;

    private final Provider<UserContract.View> viewProvider;

    public LoginPresenterFactory(Provider<UserContract.Model> modelProvider, Provider<UserContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public LoginPresenter get() {
        return createPresenter();
    }


    /**
     * The model is taken before the view, and a new presenter is made on each call.
     */
    public LoginPresenter createPresenter() {
        return new LoginPresenter(modelProvider.get(), viewProvider.get());
    }

    public static LoginPresenterFactory create(Provider<UserContract.Model> modelProvider, Provider<UserContract.View> viewProvider) {
        return new LoginPresenterFactory(modelProvider, viewProvider);
    }
}
