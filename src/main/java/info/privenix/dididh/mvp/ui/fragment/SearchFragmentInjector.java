/*
 * Stores the given adapter in SearchFragment's adapter field, which initData later configures and
 * attaches.
 */
package info.privenix.dididh.mvp.ui.fragment;

import info.privenix.dididh.mvp.ui.adapter.SearchAdapter;

public final class SearchFragmentInjector {
  public static void injectAdapter(SearchFragment instance, SearchAdapter adapter) {
    instance.adapter = adapter;
  }
}
