/*
 * Sets a SearchPresenter's package-visible adapter field; SearchPresenterFactory calls it right
 * after construction.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;

public final class SearchPresenterMembersInjector {

  public static void injectAdapter(SearchPresenter instance, SearchAdapter adapter) {
    instance.adapter = adapter;
  }
}
