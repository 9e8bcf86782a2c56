/*
 * Assembles HomePresenter objects for Dagger from four providers: model, view, HomeAnimeAdapter
 * and a list of MultiItemEntity. Unlike the single-adapter factories, it performs two
 * post-construction steps through HomePresenterMembersInjector: the adapter first, then the list.
 * Both happen after the constructor has run with only the model and view.
 */
package info.privenix.dididh.mvp.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.mvp.contract.HomeContract;
import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class HomePresenterFactory implements Factory<HomePresenter> {
    private final Provider<HomeContract.Model> modelProvider;

    private final Provider<HomeContract.View> viewProvider;

    private final Provider<HomeAnimeAdapter> adapterProvider;

    private final Provider<List<MultiItemEntity>> dataProvider;

    public HomePresenterFactory(Provider<HomeContract.Model> modelProvider, Provider<HomeContract.View> viewProvider, Provider<HomeAnimeAdapter> adapterProvider, Provider<List<MultiItemEntity>> dataProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.adapterProvider = adapterProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public HomePresenter get() {
        return createPresenter();
    }


    /**
     * The providers are called in the order model, view, adapter, list. Reordering them would
     * change when any provider side effects occur. Each call builds a new presenter.
     */
    public HomePresenter createPresenter() {
        HomePresenter homePresenter = new HomePresenter(modelProvider.get(), viewProvider.get());
        HomePresenterMembersInjector.injectAdapter(homePresenter, adapterProvider.get());
        // The list goes in after the adapter, so at this point the presenter already holds the
        // adapter the list is given alongside.
        HomePresenterMembersInjector.injectItems(homePresenter, dataProvider.get());
        return homePresenter;
    }

    public static HomePresenterFactory create(Provider<HomeContract.Model> modelProvider, Provider<HomeContract.View> viewProvider, Provider<HomeAnimeAdapter> adapterProvider, Provider<List<MultiItemEntity>> dataProvider) {
        return new HomePresenterFactory(modelProvider, viewProvider, adapterProvider, dataProvider);
    }
}
