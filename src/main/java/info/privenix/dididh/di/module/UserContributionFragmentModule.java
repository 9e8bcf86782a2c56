/*
 * Holds the user contribution fragment's view and types UserContributionModel as the contract's
 * Model. It lazily creates one item list and one UserContributionAdapter. Each is cached on first
 * request, so every caller of either provider gets the same instance for the module's life.
 */
package info.privenix.dididh.di.module;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.mvp.contract.ItemContract;
import info.privenix.dididh.mvp.model.UserContributionModel;
import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the user contribution tab's view, model, list and adapter. The list and the adapter are
 * made once per module, so the fragment and its presenter share both.
 */
public class UserContributionFragmentModule {
    private final ItemContract.View view;
    /**
     * Null until provideItems first runs, then the one list every caller shares.
     */
    private List<MultiItemEntity> items;
    /**
     * Null until provideAdapter first runs, then reused.
     */
    private UserContributionAdapter adapter;

    public UserContributionFragmentModule(ItemContract.View view) {
        this.view = view;
    }

    public ItemContract.View provideView() {
        return view;
    }

    public ItemContract.Model provideModel(UserContributionModel model) {
        return model;
    }

    /**
     * Lazy and cached, so repeated calls return the same mutable list.
     */
    public List<MultiItemEntity> provideItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * The first call creates the adapter on a new empty list; later calls return that instance.
     */
    public UserContributionAdapter provideAdapter() {
        if (adapter == null) {
            adapter = new UserContributionAdapter(new ArrayList<>());
        }
        return adapter;
    }
}
