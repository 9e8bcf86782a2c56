/*
 * Assigns an adapter and an item list straight into a HomePresenter's package-visible fields, one
 * static method per field, so a factory can set them after the constructor runs.
 */
package info.privenix.dididh.mvp.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.mvp.ui.adapter.HomeAnimeAdapter;

import java.util.List;

public final class HomePresenterMembersInjector {

    public static void injectAdapter(HomePresenter instance, HomeAnimeAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectItems(HomePresenter instance, List<MultiItemEntity> items) {
        instance.items = items;
    }
}
