/*
 * Holds the "more" activity's view and types AnimeMoreModel as the contract's model. It lazily
 * creates one AnimeListAdapter that every caller of provideAdapter shares.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.AnimeMoreContract;
import info.privenix.dididh.mvp.model.AnimeMoreModel;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;

/**
 * Provides the "more" list screen's view, model and adapter. The adapter is made once per module,
 * so the activity and its presenter show the same list.
 */
public class AnimeMoreModule {
    private final AnimeMoreContract.AnimeMoreView view;
    /**
     * Null until provideAdapter is first called, then kept for the module's life.
     */
    private AnimeListAdapter adapter;

    public AnimeMoreModule(AnimeMoreContract.AnimeMoreView view) {
        this.view = view;
    }

    public AnimeMoreContract.AnimeMoreView provideView() {
        return view;
    }

    public AnimeMoreContract.AnimeMoreModel provideModel(AnimeMoreModel model) {
        return model;
    }

    /**
     * Lazy and cached, so the presenter and the activity both get this one instance, starting on
     * an empty list.
     */
    public AnimeListAdapter provideAdapter() {
        if (adapter == null) {
            adapter = new AnimeListAdapter(new ArrayList<>());
        }
        return adapter;
    }
}
