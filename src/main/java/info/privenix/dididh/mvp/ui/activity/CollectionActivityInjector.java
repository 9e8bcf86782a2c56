package info.privenix.dididh.mvp.ui.activity;

import info.privenix.dididh.mvp.ui.adapter.CollectionAdapter;

import info.privenix.dididh.mvp.ui.view.LoadingDialog;

/**
 * Direct field writes on the host; loadingView and adapter must stay non-private.
 */
public final class CollectionActivityInjector {
  public static void injectLoadingDialog(CollectionActivity host, LoadingDialog target) {
    host.loadingView = target;
  }

  public static void injectCollectionAdapter(CollectionActivity host, CollectionAdapter target) {
    host.adapter = target;
  }
}
