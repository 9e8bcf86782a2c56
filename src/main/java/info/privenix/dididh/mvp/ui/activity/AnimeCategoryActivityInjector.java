/*
 * Sets dependencies on AnimeCategoryActivity by writing its package-visible fields directly;
 * injectAnimeList stores the list in the field named months.
 */
package info.privenix.dididh.mvp.ui.activity;

import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.ui.adapter.AnimeListAdapter;

import java.util.List;

public final class AnimeCategoryActivityInjector {
  public static void injectAnimeListAdapter(AnimeCategoryActivity host, AnimeListAdapter target) {
    host.adapter = target;
  }

  public static void injectAnimeList(AnimeCategoryActivity host, List<AnimeEntity> target) {
    host.months = target;
  }
}
