/*
 * Holds the module and app component a Builder has checked and wires a new graph on every inject
 * call: the app component's repository manager feeds the model factory, the module wraps each new
 * model, and the presenter factory joins the model, view and adapter providers into one presenter.
 * The presenter goes into the activity's base field, then the adapter and the module's month list
 * into the activity's own fields.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.AnimeCategoryModule;
import info.privenix.dididh.mvp.contract.ListContract;
import info.privenix.dididh.mvp.model.CategoryModelFactory;
import info.privenix.dididh.mvp.presenter.CategoryPresenter;
import info.privenix.dididh.mvp.presenter.CategoryPresenterFactory;
import info.privenix.dididh.mvp.ui.activity.AnimeCategoryActivity;
import info.privenix.dididh.mvp.ui.activity.AnimeCategoryActivityInjector;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import javax.inject.Provider;

/**
 * Builds the category screen's presenter (on a CategoryModel over the app's repository manager)
 * and hands it, the module's single adapter and the month labels to the activity.
 */
public final class DaggerAnimeCategoryComponent {
  private final AnimeCategoryModule animeCategoryModule;

  private final AppComponent appComponent;

  private DaggerAnimeCategoryComponent(AnimeCategoryModule animeCategoryModule, AppComponent appComponent) {
    this.animeCategoryModule = animeCategoryModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call makes a new presenter; the model is built only when modelProvider.get() runs, and
   * the repository manager is fetched from appComponent whenever its provider is asked.
   */
  public void inject(AnimeCategoryActivity activity) {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    CategoryModelFactory modelFactory = CategoryModelFactory.create(repositoryManagerProvider);
    Provider<ListContract.Model> modelProvider = () -> animeCategoryModule.provideModel(modelFactory.newModel());
    Provider<ListContract.View2> viewProvider = animeCategoryModule::provideView;
    Provider<AnimeListAdapter> adapterProvider = animeCategoryModule::provideAdapter;
    CategoryPresenter presenter = CategoryPresenterFactory.create(modelProvider, viewProvider, adapterProvider).get();
    BaseActivity_MembersInjector.injectMPresenter(activity, presenter);
    // provideAdapter is called again here, so the activity and presenter share one adapter only if
    // the module returns the same instance each time; provideMonths below is called directly, with
    // no provider.
    AnimeCategoryActivityInjector.injectAnimeListAdapter(activity, adapterProvider.get());
    AnimeCategoryActivityInjector.injectAnimeList(activity, animeCategoryModule.provideMonths());
  }

  public static final class Builder {
    private AnimeCategoryModule animeCategoryModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder animeCategoryModule(AnimeCategoryModule animeCategoryModule) {
      this.animeCategoryModule = animeCategoryModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public DaggerAnimeCategoryComponent build() {
      // Both parts are required, the module checked first, so with both missing the message names
      // the module; a null passed to a setter also ends here.
      if (animeCategoryModule == null) {
        throw new IllegalStateException(AnimeCategoryModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAnimeCategoryComponent(animeCategoryModule, appComponent);
    }
  }
}
