/*
 * The view shows a loaded PlayDetail, shows a text tip, and can hide its top bar. The model looks
 * up one PlayDetail by a string.
 */
package info.privenix.dididh.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

/**
 * The web player (PlayerActivity): PlayModel loads the play detail of another episode.
 */
public interface PlayContract {

    interface View extends IView {
        void showPlayDetail(PlayDetail playDetail);

        void showTip(String msg);

        void hideTopBar();
    }

    interface Model extends IModel {
        /**
         * Takes a single String and returns an Observable of PlayDetail.
         */
        Observable<PlayDetail> getPlayDetail(String detail);
    }
}
