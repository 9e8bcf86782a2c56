package info.privenix.dididh.mvp.ui.activity;

import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;

import info.privenix.dididh.mvp.ui.view.LoadingDialog;

/**
 * Direct field writes on the host; loadingDialog and collectionAdapter must stay non-private.
 */
public final class CollectionActivityInjector {
  public static void injectLoadingDialog(CollectionActivity host, LoadingDialog target) {
    host.loadingDialog = target;
  }

  public static void injectCollectionAdapter(CollectionActivity host, CollectionAdapter target) {
    host.collectionAdapter = target;
  }
}
