package info.privenix.dididh.mvp.model;

import com.jess.arms.uf63ufa1uf53.uf62;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Factory for HomeModel. It holds the provider so the dependency is resolved only when a model is
 * built.
 */
public final class HomeModelFactory implements Factory {
    private final Provider<uf62> repositoryManagerProvider;

    public HomeModelFactory(Provider<uf62> repositoryManagerProvider) {
        this.repositoryManagerProvider = repositoryManagerProvider;
    }

    @Override
    public Object get() {
        // Each call returns a new HomeModel and never reuses an earlier one.
        return newModel();
    }

    public HomeModel newModel() {
        // The provider is consulted again for each model built here.
        return new HomeModel(repositoryManagerProvider.get());
    }

    public static HomeModelFactory create(Provider<uf62> repositoryManagerProvider) {
        return new HomeModelFactory(repositoryManagerProvider);
    }
}
