/*
 * Writes a CommentAdapter into a PlayDetailPresenter's package-visible adapter field once the
 * presenter has been constructed.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

public final class PlayDetailPresenterMembersInjector {

  public static void injectAdapter(PlayDetailPresenter instance, CommentAdapter adapter) {
    instance.adapter = adapter;
  }
}
