/*
 * Assigns the given adapter straight to the presenter's adapter field without checking it, so a
 * null is stored as-is.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

public final class AnimeMorePresenterInjector {
    public static void injectAdapter(AnimeMorePresenter instance, AnimeListAdapter adapter) {
        instance.adapter = adapter;
    }
}
