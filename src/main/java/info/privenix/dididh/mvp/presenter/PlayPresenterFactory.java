/*
 * Supplies PlayPresenter objects for Dagger from a PlayContract model provider and a view
 * provider. get() forwards to createPresenter, which passes both values to the constructor. No
 * adapter or other field is set afterwards.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.PlayContract;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PlayPresenterFactory implements Factory<PlayPresenter> {
    private final Provider<PlayContract.Model> modelProvider;

    private final Provider<PlayContract.View> viewProvider;

    public PlayPresenterFactory(Provider<PlayContract.Model> modelProvider, Provider<PlayContract.View> viewProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
    }

    @Override
    public PlayPresenter get() {
        return createPresenter();
    }


    /**
     * The model is fetched before the view, and every call returns a newly built presenter.
     */
    public PlayPresenter createPresenter() {
        return new PlayPresenter(modelProvider.get(), viewProvider.get());
    }

    public static PlayPresenterFactory create(Provider<PlayContract.Model> modelProvider, Provider<PlayContract.View> viewProvider) {
        return new PlayPresenterFactory(modelProvider, viewProvider);
    }
}
