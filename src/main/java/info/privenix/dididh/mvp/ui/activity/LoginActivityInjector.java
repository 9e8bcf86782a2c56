/*
 * Hands a LoadingDialog to LoginActivity by writing its loadingDialog field directly.
 */
package info.privenix.dididh.mvp.ui.activity;

import info.privenix.dididh.mvp.ui.view.LoadingDialog;

public final class LoginActivityInjector {
  public static void injectLoadingDialog(LoginActivity host, LoadingDialog target) {
    host.loadingDialog = target;
  }
}
