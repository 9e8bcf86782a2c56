/*
 * On each inject call wires a new chain from the parts a Builder checked: the repository manager
 * from the app component, then the model factory, a model wrapped by the module, and a presenter
 * built from the model, view and adapter providers. The presenter fills the activity's base field
 * and the adapter its own field.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.AnimeMoreModule;
import info.privenix.dididh.mvp.contract.AnimeMoreContract;
import info.privenix.dididh.mvp.model.AnimeMoreModelFactory;
import info.privenix.dididh.mvp.presenter.AnimeMorePresenter;
import info.privenix.dididh.mvp.presenter.AnimeMorePresenterFactory;
import info.privenix.dididh.mvp.ui.activity.yinhua.AnimeMoreActivity;
import info.privenix.dididh.mvp.ui.activity.yinhua.AnimeMoreActivityInjector;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import javax.inject.Provider;

/**
 * Builds the "more" list screen's presenter (on an AnimeMoreModel over the app's repository
 * manager) and hands it and the module's single adapter to the activity.
 */
public final class DaggerAnimeMoreComponent {
  private final AnimeMoreModule animeMoreModule;

  private final AppComponent appComponent;

  private DaggerAnimeMoreComponent(AnimeMoreModule animeMoreModule, AppComponent appComponent) {
    this.animeMoreModule = animeMoreModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is kept between calls: each inject makes a new model factory and presenter, and the
   * model itself is made only when modelProvider.get() is called.
   */
  public void inject(AnimeMoreActivity activity) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    AnimeMoreModelFactory modelFactory = AnimeMoreModelFactory.create(repositoryManagerProvider);
    Provider<AnimeMoreContract.AnimeMoreModel> modelProvider = () -> animeMoreModule.provideModel(modelFactory.newModel());
    Provider<AnimeMoreContract.AnimeMoreView> viewProvider = animeMoreModule::provideView;
    Provider<AnimeListAdapter> adapterProvider = animeMoreModule::provideAdapter;
    AnimeMorePresenter presenter = AnimeMorePresenterFactory.create(modelProvider, viewProvider, adapterProvider).get();
    BaseActivity_MembersInjector.injectMPresenter(activity, presenter);
    // The adapter is asked for again here; it matches the presenter's only if provideAdapter
    // returns the same instance on each call.
    AnimeMoreActivityInjector.injectAdapter(activity, adapterProvider.get());
  }

  public static final class Builder {
    private AnimeMoreModule animeMoreModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder animeMoreModule(AnimeMoreModule animeMoreModule) {
      this.animeMoreModule = animeMoreModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerAnimeMoreComponent build() {
      // Fails fast when a part was never set or was set to null, naming the module first when both
      // are absent.
      if (animeMoreModule == null) {
        throw new IllegalStateException(AnimeMoreModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAnimeMoreComponent(animeMoreModule, appComponent);
    }
  }
}
