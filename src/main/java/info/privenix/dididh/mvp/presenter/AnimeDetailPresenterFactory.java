/*
 * Dagger factory for AnimeDetailPresenter. It passes the model and view to the constructor, then
 * sets the comment adapter through AnimeDetailPresenterInjector. get() makes a fresh presenter on
 * every call, and create() is the static entry point that wraps the three providers.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.AnimeDetailContract;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Builds a new AnimeDetailPresenter on every request and calls each of the three providers once per
 * call.
 */
public final class AnimeDetailPresenterFactory implements Factory<AnimeDetailPresenter> {
    private final Provider<AnimeDetailContract.Model> modelProvider;

    private final Provider<AnimeDetailContract.View2> viewProvider;

    private final Provider<CommentAdapter> commentAdapterProvider;

    public AnimeDetailPresenterFactory(Provider<AnimeDetailContract.Model> modelProvider, Provider<AnimeDetailContract.View2> viewProvider, Provider<CommentAdapter> commentAdapterProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.commentAdapterProvider = commentAdapterProvider;
    }

    @Override
    public AnimeDetailPresenter get() {
        // Constructor first, field second: the adapter is only set after construction, so the
        // presenter's constructor must not use commentAdapter.
        AnimeDetailPresenter animeDetailPresenter = new AnimeDetailPresenter(modelProvider.get(), viewProvider.get());
        // A new adapter is taken from its provider for each presenter, unless that provider itself
        // caches one.
        AnimeDetailPresenterInjector.injectCommentAdapter(animeDetailPresenter, commentAdapterProvider.get());
        return animeDetailPresenter;
    }

    public static AnimeDetailPresenterFactory create(Provider<AnimeDetailContract.Model> modelProvider, Provider<AnimeDetailContract.View2> viewProvider, Provider<CommentAdapter> commentAdapterProvider) {
        return new AnimeDetailPresenterFactory(modelProvider, viewProvider, commentAdapterProvider);
    }
}
