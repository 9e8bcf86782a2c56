/*
 * Keeps the two parts a Builder has checked and, on each inject call, chains the app component's
 * repository manager into the model factory, wraps each new model through the module, and lets the
 * presenter factory join the model, view and comment adapter providers. The presenter lands in the
 * activity's base field and the comment adapter in the activity's own field.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.AnimeDetailModule;
import info.privenix.dididh.mvp.contract.AnimeDetailContract;
import info.privenix.dididh.mvp.model.AnimeDetailModelFactory;
import info.privenix.dididh.mvp.presenter.AnimeDetailPresenter;
import info.privenix.dididh.mvp.presenter.AnimeDetailPresenterFactory;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivityInjector;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

import javax.inject.Provider;

/**
 * Builds the detail screen's presenter (on an AnimeDetailModel over the app's repository manager)
 * and hands it and the module's single comment adapter to the activity.
 */
public final class DaggerAnimeDetailComponent {
  private final AnimeDetailModule animeDetailModule;

  private final AppComponent appComponent;

  private DaggerAnimeDetailComponent(AnimeDetailModule animeDetailModule, AppComponent appComponent) {
    this.animeDetailModule = animeDetailModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * No presenter is cached, so every call yields a new one; the model is made only when
   * modelProvider.get() runs.
   */
  public void inject(AnimeDetailActivity activity) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    AnimeDetailModelFactory modelFactory = AnimeDetailModelFactory.create(repositoryManagerProvider);
    Provider<AnimeDetailContract.Model> modelProvider = () -> animeDetailModule.provideModel(modelFactory.newModel());
    Provider<AnimeDetailContract.View2> viewProvider = animeDetailModule::provideView;
    Provider<CommentAdapter> commentAdapterProvider = animeDetailModule::provideCommentAdapter;
    AnimeDetailPresenter presenter = AnimeDetailPresenterFactory.create(modelProvider, viewProvider, commentAdapterProvider).get();
    BaseActivity_MembersInjector.injectMPresenter(activity, presenter);
    // A second provideCommentAdapter call: the activity and presenter hold the same adapter only
    // when the module returns one instance each time.
    AnimeDetailActivityInjector.injectCommentAdapter(activity, commentAdapterProvider.get());
  }

  public static final class Builder {
    private AnimeDetailModule animeDetailModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Setters return the builder for chaining, and a repeated call keeps the last value.
     */
    public Builder animeDetailModule(AnimeDetailModule animeDetailModule) {
      this.animeDetailModule = animeDetailModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerAnimeDetailComponent build() {
      // The module is checked before the app component; a setter given null fails here too.
      if (animeDetailModule == null) {
        throw new IllegalStateException(AnimeDetailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAnimeDetailComponent(animeDetailModule, appComponent);
    }
  }
}
