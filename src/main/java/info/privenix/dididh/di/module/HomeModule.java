/*
 * Holds the home fragment's view and hands it out as the base View type. It types HomeModel as the
 * contract's Model and lazily creates one item list and one adapter. The adapter is built on that
 * same list, so anything added through provideItems() is the adapter's data.
 */
package info.privenix.dididh.di.module;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.mvp.contract.HomeContract;
import info.privenix.dididh.mvp.model.HomeModel;
import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the home tab's view, model, list and adapter. The list and the adapter are made once
 * per module and the adapter shows that list, so the fragment and its presenter share both.
 */
public class HomeModule {
    private final HomeContract.HomeView view;
    /**
     * Null until provideItems or provideAdapter first runs; after that it is the one list both
     * share.
     */
    private List<MultiItemEntity> items;
    private HomeAnimeAdapter adapter;

    public HomeModule(HomeContract.HomeView view) {
        this.view = view;
    }

    /**
     * Returns the HomeView as its supertype View, the type the presenter side asks for.
     */
    public HomeContract.View provideView() {
        return view;
    }

    public HomeContract.Model provideModel(HomeModel model) {
        return model;
    }

    /**
     * Lazy and cached, so every caller gets the same mutable list.
     */
    public List<MultiItemEntity> provideItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public HomeAnimeAdapter provideAdapter() {
        if (adapter == null) {
            // Goes through provideItems() rather than a new list, so the adapter and callers of
            // provideItems hold the same list object. If provideAdapter runs first, it creates
            // that list.
            adapter = new HomeAnimeAdapter(provideItems());
        }
        return adapter;
    }
}
