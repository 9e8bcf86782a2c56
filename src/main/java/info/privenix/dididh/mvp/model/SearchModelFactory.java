/*
 * Dagger factory for SearchModel; each get() or newInstance() call builds a new model, and that
 * model reads the current filter words from SearchRuleStore in its constructor.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SearchModelFactory implements Factory<SearchModel> {
    private final Provider<IRepositoryManager> provider;

    @Override
    public SearchModel get() {
        return newInstance();
    }

    public SearchModelFactory(Provider<IRepositoryManager> provider) {
        this.provider = provider;
    }

    public SearchModel newInstance() {
        // The repository manager is fetched from the provider at this call.
        return new SearchModel(provider.get());
    }

    public static SearchModelFactory create(Provider<IRepositoryManager> provider) {
        return new SearchModelFactory(provider);
    }
}
