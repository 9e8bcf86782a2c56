/*
 * Builds AnimeDetailModel objects for dependency injection: get() and newModel() each construct a
 * fresh model from the repository manager the provider hands back at that call, and the factory
 * keeps no model between calls.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AnimeDetailModelFactory implements Factory {
    private final Provider<IRepositoryManager> repositoryManagerProvider;

    public AnimeDetailModelFactory(Provider<IRepositoryManager> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    /**
     * Factory is used as a raw type, so callers of get() receive Object and must cast it;
     * newModel() returns the typed model.
     */
    @Override
    public Object get() {
        return newModel();
    }

    public AnimeDetailModel newModel() {
        return new AnimeDetailModel(repositoryManagerProvider.get());
    }

    public static AnimeDetailModelFactory create(Provider<IRepositoryManager> repositoryManagerProvider) {
        return new AnimeDetailModelFactory(repositoryManagerProvider);
    }
}
