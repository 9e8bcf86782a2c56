/*
 * Stores the adapter directly in the presenter's adapter field. The field has to be visible within
 * this package, and no null check is applied.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;

public final class ContributionMorePresenterInjector {
    public static void injectAdapter(ContributionMorePresenter instance, ContributionMoreAdapter adapter) {
        instance.adapter = adapter;
    }
}
