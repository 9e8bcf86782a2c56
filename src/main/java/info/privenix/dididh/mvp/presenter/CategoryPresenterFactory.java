/*
 * Supplies CategoryPresenter objects through Dagger's Factory interface. It holds providers for a
 * ListContract model, a View2 view and an AnimeListAdapter. get() hands off to createPresenter,
 * which builds the presenter from the model and view and then fills its adapter via
 * CategoryPresenterInjector.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.ListContract;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CategoryPresenterFactory implements Factory<CategoryPresenter> {
    private final Provider<ListContract.Model> modelProvider;

    private final Provider<ListContract.View2> viewProvider;

    private final Provider<AnimeListAdapter> adapterProvider;

    public CategoryPresenterFactory(Provider<ListContract.Model> modelProvider, Provider<ListContract.View2> viewProvider, Provider<AnimeListAdapter> adapterProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public CategoryPresenter get() {
        return createPresenter();
    }


    /**
     * The adapter is set after construction, so CategoryPresenter's constructor cannot rely on it
     * yet. Every call produces a new presenter.
     */
    public CategoryPresenter createPresenter() {
        CategoryPresenter categoryPresenter = new CategoryPresenter(modelProvider.get(), viewProvider.get());
        CategoryPresenterInjector.injectAdapter(categoryPresenter, adapterProvider.get());
        return categoryPresenter;
    }

    public static CategoryPresenterFactory create(Provider<ListContract.Model> modelProvider, Provider<ListContract.View2> viewProvider, Provider<AnimeListAdapter> adapterProvider) {
        return new CategoryPresenterFactory(modelProvider, viewProvider, adapterProvider);
    }
}
