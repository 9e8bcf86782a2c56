/*
 * Dagger factory producing PlayDetailModel instances; get() forwards to newInstance(), which asks
 * the held Provider for a repository manager each time and passes it to a new model.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PlayDetailModelFactory implements Factory<PlayDetailModel> {
    private final Provider<IRepositoryManager> provider;

    @Override
    public PlayDetailModel get() {
        return newInstance();
    }

    public PlayDetailModelFactory(Provider<IRepositoryManager> provider) {
        this.provider = provider;
    }

    public PlayDetailModel newInstance() {
        // The provider is queried on each call, not at construction.
        return new PlayDetailModel(provider.get());
    }

    public static PlayDetailModelFactory create(Provider<IRepositoryManager> provider) {
        return new PlayDetailModelFactory(provider);
    }
}
