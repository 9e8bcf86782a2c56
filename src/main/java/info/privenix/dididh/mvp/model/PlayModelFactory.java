/*
 * Creates PlayModel objects for Dagger injection, building a fresh one from the provider's
 * IRepositoryManager on each request with no caching.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PlayModelFactory implements Factory<PlayModel> {
    private final Provider<IRepositoryManager> provider;

    @Override
    public PlayModel get() {
        return newInstance();
    }

    public PlayModelFactory(Provider<IRepositoryManager> provider) {
        this.provider = provider;
    }

    public PlayModel newInstance() {
        return new PlayModel(provider.get());
    }

    public static PlayModelFactory create(Provider<IRepositoryManager> provider) {
        // Gives the same result as the constructor, offered as a static method.
        return new PlayModelFactory(provider);
    }
}
