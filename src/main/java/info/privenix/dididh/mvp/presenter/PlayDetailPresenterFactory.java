/*
 * Builds PlayDetailPresenter objects for Dagger from providers of a PlayContract2 model, a View2
 * view and a CommentAdapter. createPresenter, which get() delegates to, constructs the presenter
 * from the model and view. It then hands the comment adapter to
 * PlayDetailPresenterMembersInjector, so the constructor runs before any adapter is attached.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PlayDetailPresenterFactory implements Factory<PlayDetailPresenter> {
    private final Provider<PlayContract2.Model> modelProvider;

    private final Provider<PlayContract2.View2> viewProvider;

    private final Provider<CommentAdapter> adapterProvider;

    public PlayDetailPresenterFactory(Provider<PlayContract2.Model> modelProvider, Provider<PlayContract2.View2> viewProvider, Provider<CommentAdapter> adapterProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public PlayDetailPresenter get() {
        return createPresenter();
    }


    /**
     * The providers are called in the order model, view, adapter. No instance is kept between
     * calls, so each call yields a new presenter.
     */
    public PlayDetailPresenter createPresenter() {
        PlayDetailPresenter playDetailPresenter = new PlayDetailPresenter(modelProvider.get(), viewProvider.get());
        PlayDetailPresenterMembersInjector.injectAdapter(playDetailPresenter, adapterProvider.get());
        return playDetailPresenter;
    }

    public static PlayDetailPresenterFactory create(Provider<PlayContract2.Model> modelProvider, Provider<PlayContract2.View2> viewProvider, Provider<CommentAdapter> adapterProvider) {
        return new PlayDetailPresenterFactory(modelProvider, viewProvider, adapterProvider);
    }
}
