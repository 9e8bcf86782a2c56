/*
 * This is a single static setter. It stores the given adapter in the activity, and initData then
 * configures the adapter and attaches it to the list.
 */
package info.privenix.dididh.mvp.ui.activity.yinhua;

import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

/**
 * Writes the package-private adapter field, so that field must not become private.
 */
public final class AnimeMoreActivityInjector {
  public static void injectAdapter(AnimeMoreActivity instance, AnimeListAdapter adapter) {
    instance.adapter = adapter;
  }
}
