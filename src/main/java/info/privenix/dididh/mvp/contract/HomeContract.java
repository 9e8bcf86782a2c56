/*
 * The home model returns one HomeData Observable. The view has a single method, for the banner
 * list.
 */
package info.privenix.dididh.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.BannerEntity;
import info.privenix.dididh.mvp.model.entity.HomeData;

import io.reactivex.Observable;

import java.util.List;

/**
 * The home tab: the model loads the selected data source's home page, the view shows its banners
 * (the sections go straight to the shared adapter).
 */
public interface HomeContract {

    interface View extends IView {
        void showBanner(List<BannerEntity> bannerEntities);
    }

    /**
     * The view the fragment implements; the same view as View.
     */
    interface HomeView extends View {
    }

    interface Model extends IModel {
        /**
         * Takes no arguments; the whole home page arrives as one HomeData.
         */
        Observable<HomeData> getHomeData();
    }
}
