/*
 * The category view shows the categories and the years. The model loads categories, the episodes
 * for a url, and recommendations, each as an Observable list.
 */
package info.privenix.dididh.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.AnimeCategory;
import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.model.entity.ContributionItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * The category screen: categories and years to pick from, and the anime of the one picked.
 */
public interface ListContract {

    interface View extends IView {
        void showCategories(List<AnimeCategory> categories);

        void showYears(List<AnimeEntity> years);
    }

    /**
     * The view the activity implements; the same view as View.
     */
    interface View2 extends View {
    }

    interface Model extends IModel {
        Observable<List<AnimeCategory>> getCategories();

        /**
         * Returns ContributionItem entries for the given url, all in one list.
         */
        Observable<List<ContributionItem>> getEpisodes(String url);

        /**
         * Takes no arguments and returns AnimeEntity entries, the same type the view's showYears
         * receives.
         */
        Observable<List<AnimeEntity>> getRecommendations();
    }
}
