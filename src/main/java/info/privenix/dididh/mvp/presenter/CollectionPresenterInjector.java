/*
 * Puts the adapter into the presenter's adapter field directly, with no validation, so a null
 * value passes through unchanged.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;

public final class CollectionPresenterInjector {
    public static void injectAdapter(CollectionPresenter instance, CollectionAdapter adapter) {
        instance.adapter = adapter;
    }
}
