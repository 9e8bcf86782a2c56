/*
 * Creates ContributionMorePresenter objects for Dagger. It uses providers of a
 * ContributionContract model, a View2 view and a ContributionMoreAdapter. Calls to get() go to
 * createPresenter, which constructs the presenter from the model and view. It then assigns the
 * adapter through ContributionMorePresenterInjector, so the adapter arrives only after the
 * constructor has finished.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.contract.ContributionContract;
import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContributionMorePresenterFactory implements Factory<ContributionMorePresenter> {
    private final Provider<ContributionContract.Model> modelProvider;

    private final Provider<ContributionContract.View2> viewProvider;

    private final Provider<ContributionMoreAdapter> adapterProvider;

    public ContributionMorePresenterFactory(Provider<ContributionContract.Model> modelProvider, Provider<ContributionContract.View2> viewProvider, Provider<ContributionMoreAdapter> adapterProvider) {
        this.modelProvider = modelProvider;
        this.viewProvider = viewProvider;
        this.adapterProvider = adapterProvider;
    }

    @Override
    public ContributionMorePresenter get() {
        return createPresenter();
    }


    /**
     * The model, view and adapter providers are each called once per invocation, in that order.
     * Each invocation returns a new presenter.
     */
    public ContributionMorePresenter createPresenter() {
        ContributionMorePresenter contributionMorePresenter = new ContributionMorePresenter(modelProvider.get(), viewProvider.get());
        ContributionMorePresenterInjector.injectAdapter(contributionMorePresenter, adapterProvider.get());
        return contributionMorePresenter;
    }

    /**
     * Equivalent to the constructor. No provider is called at this point.
     */
    public static ContributionMorePresenterFactory create(Provider<ContributionContract.Model> modelProvider, Provider<ContributionContract.View2> viewProvider, Provider<ContributionMoreAdapter> adapterProvider) {
        return new ContributionMorePresenterFactory(modelProvider, viewProvider, adapterProvider);
    }
}
