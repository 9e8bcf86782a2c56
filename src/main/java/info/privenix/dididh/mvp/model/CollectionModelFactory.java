/*
 * Dagger factory that builds a CollectionModel from the IRepositoryManager its Provider yields,
 * creating a new model on every get() or newInstance() call.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CollectionModelFactory implements Factory<CollectionModel> {
    private final Provider<IRepositoryManager> provider;

    @Override
    public CollectionModel get() {
        return newInstance();
    }

    public CollectionModelFactory(Provider<IRepositoryManager> provider) {
        this.provider = provider;
    }

    public CollectionModel newInstance() {
        return new CollectionModel(provider.get());
    }

    /**
     * Static entry point that only wraps the provider; no model is built until get() is called.
     */
    public static CollectionModelFactory create(Provider<IRepositoryManager> provider) {
        return new CollectionModelFactory(provider);
    }
}
