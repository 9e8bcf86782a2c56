/*
 * Holds one contributions fragment's view and types ContributionMoreModel as the contract's Model.
 * It lazily creates a single ContributionMoreAdapter per module, so each fragment with its own
 * module gets its own adapter.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.ContributionContract;
import info.privenix.dididh.mvp.model.ContributionMoreModel;
import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;

import java.util.ArrayList;

/**
 * Provides one "more contributions" tab's view, model and adapter. The adapter is made once per
 * module, so the fragment and its presenter show the same list.
 */
public class FragmentModule {
    private final ContributionContract.View2 view;
    /**
     * Null until provideAdapter is first called, then kept for the module's life.
     */
    private ContributionMoreAdapter adapter;

    public FragmentModule(ContributionContract.View2 view) {
        this.view = view;
    }

    public ContributionContract.View2 provideView() {
        return view;
    }

    public ContributionContract.Model provideModel(ContributionMoreModel model) {
        return model;
    }

    /**
     * Lazy and cached: the first call creates the adapter on an empty list, and later calls return
     * it.
     */
    public ContributionMoreAdapter provideAdapter() {
        if (adapter == null) {
            adapter = new ContributionMoreAdapter(new ArrayList<>());
        }
        return adapter;
    }
}
