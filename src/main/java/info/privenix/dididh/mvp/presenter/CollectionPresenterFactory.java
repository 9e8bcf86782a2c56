/*
 * Produces CollectionPresenter objects for Dagger from providers of a collection model, a view and
 * a CollectionAdapter. get() and createPresenter share one path: construct the presenter with the
 * model and view, then attach the adapter through CollectionPresenterInjector before returning it.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.CollectionContract;
import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CollectionPresenterFactory implements Factory<CollectionPresenter> {
    private final Provider<CollectionContract.Model> modelProvider;

    private final Provider<CollectionContract.View> viewProvider;

    private final Provider<CollectionAdapter> adapterProvider;

    public CollectionPresenterFactory(Provider<CollectionContract.Model> modelProvider, Provider<CollectionContract.View> viewProvider, Provider<CollectionAdapter> adapterProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public CollectionPresenter get() {
        return createPresenter();
    }


    /**
     * The steps run as construct, then inject, so the presenter's constructor runs before the
     * adapter field is set. No presenter is reused between calls.
     */
    public CollectionPresenter createPresenter() {
        CollectionPresenter collectionPresenter = new CollectionPresenter(modelProvider.get(), viewProvider.get());
        CollectionPresenterInjector.injectAdapter(collectionPresenter, adapterProvider.get());
        return collectionPresenter;
    }

    public static CollectionPresenterFactory create(Provider<CollectionContract.Model> modelProvider, Provider<CollectionContract.View> viewProvider, Provider<CollectionAdapter> adapterProvider) {
        return new CollectionPresenterFactory(modelProvider, viewProvider, adapterProvider);
    }
}
