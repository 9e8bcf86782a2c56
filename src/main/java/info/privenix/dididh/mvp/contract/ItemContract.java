/*
 * The user contribution model returns one HomeData Observable. The view shows the banner list and
 * exposes the Activity it is attached to.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.BannerEntity;
import info.privenix.dididh.mvp.model.entity.HomeData;

import io.reactivex.Observable;

import java.util.List;

/**
 * The user contribution tab: banners and modules of contributed anime.
 */
public interface ItemContract {

    interface View extends IView {
        /**
         * The Activity accessor this fragment's view uses.
         */
        Activity getAttachedActivity();

        void showBanners(List<BannerEntity> entities);
    }

    interface Model extends IModel {
        Observable<HomeData> getHomeData();
    }
}
