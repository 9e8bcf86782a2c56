/*
 * Dagger-style component shared by both play-detail activities. One private method assembles the
 * presenter from a model, the view and the module's comment adapter. Each inject overload calls
 * that method, so every injection gets its own presenter. The adapter is cached by the module, so
 * the presenter and the activity always receive the same CommentAdapter. Only the older activity
 * also gets a new loading dialog.
 */
package info.privenix.dididh.di.component;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.di.module.PlayDetailModule;
import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.model.PlayDetailModelFactory;
import info.privenix.dididh.mvp.presenter.PlayDetailPresenter;
import info.privenix.dididh.mvp.presenter.PlayDetailPresenterFactory;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivity2Injector;
import info.privenix.dididh.mvp.ui.activity.PlayDetailActivityInjector;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

import javax.inject.Provider;

/**
 * Builds the play-detail screens' presenter (on a PlayDetailModel over the app's repository
 * manager) and hands it and the module's single comment adapter to the activity; the older screen
 * also gets its loading dialog.
 */
public final class PlayDetailComponent {
  private final PlayDetailModule playDetailModule;

  private final AppComponent appComponent;

  private PlayDetailComponent(PlayDetailModule playDetailModule, AppComponent appComponent) {
    this.playDetailModule = playDetailModule;
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new presenter on every call: a new model factory, providers over the module, then one
   * get() from the presenter factory. Both inject overloads rely on this so their setup stays the
   * same.
   */
  private PlayDetailPresenter getPlayDetailPresenter() {
    Provider<IRepositoryManager> repositoryManagerProvider = appComponent::repositoryManager;
    PlayDetailModelFactory modelFactory = PlayDetailModelFactory.create(repositoryManagerProvider);
    Provider<PlayContract2.Model> modelProvider = () -> playDetailModule.provideModel(modelFactory.newInstance());
    Provider<PlayContract2.View2> viewProvider = playDetailModule::provideView;
    // Resolves to the module's cached adapter, the same instance the activity is injected with
    // afterwards.
    Provider<CommentAdapter> commentAdapterProvider = playDetailModule::provideCommentAdapter;
    return PlayDetailPresenterFactory.create(modelProvider, viewProvider, commentAdapterProvider).get();
  }

  /**
   * For the embedded-player screen. The presenter is injected first, then the shared comment
   * adapter; no loading dialog is injected.
   */
  public void inject(PlayDetailActivity2 activity) {
    BaseActivity_MembersInjector.injectMPresenter(activity, getPlayDetailPresenter());
    // provideCommentAdapter creates the adapter only on its first call, so this is the same
    // instance the presenter's provider yields.
    PlayDetailActivity2Injector.injectCommentAdapter(activity, playDetailModule.provideCommentAdapter());
  }

  /**
   * For the older screen: presenter, then comment adapter, then a loading dialog.
   */
  public void inject(PlayDetailActivity activity) {
    BaseActivity_MembersInjector.injectMPresenter(activity, getPlayDetailPresenter());
    PlayDetailActivityInjector.injectCommentAdapter(activity, playDetailModule.provideCommentAdapter());
    // A new dialog built from view.getActivity(); the view must already return its activity when
    // this runs.
    PlayDetailActivityInjector.injectLoadingDialog(activity, playDetailModule.provideLoadingDialog());
  }

  public static final class Builder {
    private PlayDetailModule playDetailModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder playDetailModule(PlayDetailModule playDetailModule) {
      this.playDetailModule = playDetailModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    /**
     * The module is checked before the app component; either one unset throws
     * IllegalStateException with that type's name.
     */
    public PlayDetailComponent build() {
      if (playDetailModule == null) {
        throw new IllegalStateException(PlayDetailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new PlayDetailComponent(playDetailModule, appComponent);
    }
  }
}
