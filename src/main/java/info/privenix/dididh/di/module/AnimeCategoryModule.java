/*
 * Holds the category activity's view and hands it to the component, along with the model typed as
 * ListContract.Model. It lazily creates one AnimeListAdapter and builds a fresh thirteen-entry
 * month list on each call.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.ListContract;
import info.privenix.dididh.mvp.model.CategoryModel;
import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the category screen's view, model, grid adapter and the month labels. The adapter is
 * made once per module, so the activity and its presenter show the same list.
 */
public class AnimeCategoryModule {
    private final ListContract.View2 view;
    /**
     * Null until provideAdapter's first call, then kept for the module's life.
     */
    private AnimeListAdapter adapter;

    public AnimeCategoryModule(ListContract.View2 view) {
        this.view = view;
    }

    public ListContract.View2 provideView() {
        return view;
    }

    public ListContract.Model provideModel(CategoryModel model) {
        return model;
    }

    /**
     * Lazy and cached: every caller after the first gets the same adapter, which starts on an
     * empty list.
     */
    public AnimeListAdapter provideAdapter() {
        if (adapter == null) {
            adapter = new AnimeListAdapter(new ArrayList<>());
        }
        return adapter;
    }

    /**
     * The whole year first (the only entry a year without months shows), then its twelve months.
     * A link follows the year's link: "/anime/" + "2018" + "04/" is April 2018.
     */
    public List<AnimeEntity> provideMonths() {
        // A new list on each call, so callers may change it without affecting later calls.
        List<AnimeEntity> months = new ArrayList<>();
        months.add(new AnimeEntity("全部", "/"));
        for (int month = 1; month <= 12; month++) {
            // %02d pads to two digits: month 4 gives label "4月" and link "04/", month 12 gives
            // "12/". The list ends with 13 entries.
            months.add(new AnimeEntity(month + "月", String.format("%02d/", month)));
        }
        return months;
    }
}
