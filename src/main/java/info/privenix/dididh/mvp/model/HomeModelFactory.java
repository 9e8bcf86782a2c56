/*
 * Builds HomeModel objects for dependency injection: each get() or newModel() call creates a new
 * model around whatever repository manager the provider returns then, and the factory holds no
 * model between calls.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class HomeModelFactory implements Factory {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    public HomeModelFactory(Provider<IRepositoryManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public Object get() {
        return newModel();
    }

    public HomeModel newModel() {
        return new HomeModel(repositoryManagerProvider.get());
    }

    /**
     * Static entry point that only wraps the given provider.
     */
    public static HomeModelFactory create(Provider<IRepositoryManager> repositoryManagerProvider) {
        return new HomeModelFactory(repositoryManagerProvider);
    }
}
