/*
 * Sets PlayDetailActivity's comment adapter and loading dialog through direct field writes, one
 * static method per field, so both fields must stay non-private.
 */
package info.privenix.dididh.mvp.ui.activity;

import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

import info.privenix.dididh.mvp.ui.view.LoadingDialog;

public final class PlayDetailActivityInjector {
  public static void injectCommentAdapter(PlayDetailActivity host, CommentAdapter target) {
    host.commentAdapter = target;
  }

  public static void injectLoadingDialog(PlayDetailActivity host, LoadingDialog target) {
    host.loadingDialog = target;
  }
}
