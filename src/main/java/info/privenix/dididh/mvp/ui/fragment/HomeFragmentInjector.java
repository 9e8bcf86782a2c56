/*
 * Assigns the supplied adapter directly to the fragment's package-visible adapter field,
 * unchecked.
 */
package info.privenix.dididh.mvp.ui.fragment;

import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;

public final class HomeFragmentInjector {
  public static void injectAdapter(HomeFragment instance, HomeAnimeAdapter adapter) {
    instance.adapter = adapter;
  }
}
