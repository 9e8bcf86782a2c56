/*
 * Builds AnimeMorePresenter objects for Dagger's Factory contract from three providers: a model, a
 * view and an AnimeListAdapter. Each get() call goes through createPresenter. That method passes a
 * model and a view to the constructor, and only afterwards sets the adapter through
 * AnimeMorePresenterInjector.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.AnimeMoreContract;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnimeMorePresenterFactory implements Factory<AnimeMorePresenter> {
    private final Provider<AnimeMoreContract.AnimeMoreModel> modelProvider;

    private final Provider<AnimeMoreContract.AnimeMoreView> viewProvider;

    private final Provider<AnimeListAdapter> adapterProvider;

    public AnimeMorePresenterFactory(Provider<AnimeMoreContract.AnimeMoreModel> modelProvider, Provider<AnimeMoreContract.AnimeMoreView> viewProvider, Provider<AnimeListAdapter> adapterProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public AnimeMorePresenter get() {
        return createPresenter();
    }


    /**
     * The providers are asked in the order model, view, adapter, because Java evaluates
     * constructor arguments left to right. Nothing is cached here, so two calls build two separate
     * presenters.
     */
    public AnimeMorePresenter createPresenter() {
        AnimeMorePresenter animeMorePresenter = new AnimeMorePresenter(modelProvider.get(), viewProvider.get());
        AnimeMorePresenterInjector.injectAdapter(animeMorePresenter, adapterProvider.get());
        return animeMorePresenter;
    }

    /**
     * Same as calling the constructor. The providers are only stored, so nothing is built until
     * get() runs.
     */
    public static AnimeMorePresenterFactory create(Provider<AnimeMoreContract.AnimeMoreModel> modelProvider, Provider<AnimeMoreContract.AnimeMoreView> viewProvider, Provider<AnimeListAdapter> adapterProvider) {
        return new AnimeMorePresenterFactory(modelProvider, viewProvider, adapterProvider);
    }
}
