/*
 * Sets the comment adapter on PlayDetailActivity2 by assigning its package-visible field directly.
 */
package info.privenix.dididh.mvp.ui.activity;

import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

public final class PlayDetailActivity2Injector {
  public static void injectCommentAdapter(PlayDetailActivity2 host, CommentAdapter target) {
    host.commentAdapter = target;
  }
}
