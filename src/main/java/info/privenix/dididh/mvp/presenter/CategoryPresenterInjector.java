/*
 * Writes the adapter directly into the presenter's adapter field. That field must be reachable
 * from this package.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

public final class CategoryPresenterInjector {
    public static void injectAdapter(CategoryPresenter instance, AnimeListAdapter adapter) {
        instance.adapter = adapter;
    }
}
