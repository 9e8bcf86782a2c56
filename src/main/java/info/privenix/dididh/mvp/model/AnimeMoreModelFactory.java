/*
 * Builds AnimeMoreModel objects for dependency injection: each get() or newModel() call creates a
 * new model around whatever repository manager the provider returns then, and the factory holds no
 * model between calls.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnimeMoreModelFactory implements Factory {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    public AnimeMoreModelFactory(Provider<IRepositoryManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public Object get() {
        return newModel();
    }

    public AnimeMoreModel newModel() {
        return new AnimeMoreModel(repositoryManagerProvider.get());
    }

    /**
     * Static entry point that only wraps the given provider.
     */
    public static AnimeMoreModelFactory create(Provider<IRepositoryManager> repositoryManagerProvider) {
        return new AnimeMoreModelFactory(repositoryManagerProvider);
    }
}
