/*
 * Dagger factory that builds a UserContributionModel from the repository manager supplied by its
 * Provider, producing a separate instance for each get() or newInstance() call.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserContributionModelFactory implements Factory<UserContributionModel> {
    private final Provider<IRepositoryManager> provider;

    @Override
    public UserContributionModel get() {
        return newInstance();
    }

    public UserContributionModelFactory(Provider<IRepositoryManager> provider) {
        this.provider = provider;
    }

    public UserContributionModel newInstance() {
        // Provider.get() runs on each construction, so this factory keeps no manager of its own
        // between calls.
        return new UserContributionModel(provider.get());
    }

    public static UserContributionModelFactory create(Provider<IRepositoryManager> provider) {
        return new UserContributionModelFactory(provider);
    }
}
