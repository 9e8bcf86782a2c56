/*
 * Builds ContributionMoreModel objects for dependency injection: each get() or newModel() call
 * creates a new model around whatever repository manager the provider returns then, and the
 * factory holds no model between calls.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContributionMoreModelFactory implements Factory {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    public ContributionMoreModelFactory(Provider<IRepositoryManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    /**
     * Returns Object because Factory is raw here; callers must cast it.
     */
    @Override
    public Object get() {
        return newModel();
    }

    public ContributionMoreModel newModel() {
        return new ContributionMoreModel(repositoryManagerProvider.get());
    }

    public static ContributionMoreModelFactory create(Provider<IRepositoryManager> repositoryManagerProvider) {
        return new ContributionMoreModelFactory(repositoryManagerProvider);
    }
}
