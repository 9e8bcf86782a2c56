/*
 * Holds one search tab's view and types SearchModel as the contract's Model. It lazily creates a
 * single SearchAdapter per module, so each tab with its own module keeps its own list.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.SearchContract;
import info.privenix.dididh.mvp.model.SearchModel;
import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;

import java.util.ArrayList;

/**
 * Provides a search tab's view, model and list adapter. The adapter is made once per module, so
 * the fragment and its presenter fill and show the same list.
 */
public class SearchFragmentModule {
    private final SearchContract.View view;
    /**
     * Null until provideAdapter's first call, then reused.
     */
    private SearchAdapter adapter;

    public SearchFragmentModule(SearchContract.View view) {
        this.view = view;
    }

    public SearchContract.View provideView() {
        return view;
    }

    public SearchContract.Model provideModel(SearchModel model) {
        return model;
    }

    /**
     * Lazy and cached: the presenter and the fragment get the same adapter, which starts on an
     * empty list.
     */
    public SearchAdapter provideAdapter() {
        if (adapter == null) {
            adapter = new SearchAdapter(new ArrayList<>());
        }
        return adapter;
    }
}
