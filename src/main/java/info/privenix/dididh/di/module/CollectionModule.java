/*
 * Holds the collection activity's view. It hands out that view, the model typed as the contract's
 * Model, one cached CollectionAdapter, and a new loading dialog on each call. The dialog is built
 * from the view's activity.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.CollectionContract;
import info.privenix.dididh.mvp.model.CollectionModel;
import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Provides the collection screen's view, model, list adapter and loading dialog. The adapter is
 * made once per module, so the activity and its presenter fill and show the same list.
 */
public class CollectionModule {
    private final CollectionContract.View view;
    /**
     * Null until provideAdapter's first call, then reused.
     */
    private CollectionAdapter adapter;

    public CollectionModule(CollectionContract.View view) {
        this.view = view;
    }

    public CollectionContract.View provideView() {
        return view;
    }

    public CollectionContract.Model provideModel(CollectionModel model) {
        return model;
    }

    /**
     * The first call creates the adapter on an empty list; every later call returns that same
     * instance.
     */
    public CollectionAdapter provideAdapter() {
        if (adapter == null) {
            adapter = new CollectionAdapter(new ArrayList<>());
        }
        return adapter;
    }

    /**
     * Not cached: each call makes a new dialog, and view.getActivity() must already return the
     * activity.
     */
    public LoadingDialog provideLoadingDialog() {
        return new LoadingDialog(view.getActivity());
    }
}
