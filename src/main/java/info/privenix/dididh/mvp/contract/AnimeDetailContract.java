/*
 * Ties the detail activity to AnimeDetailModel. The view receives the loaded detail and the
 * collect button's state and availability. The model returns the detail and its comments as RxJava
 * Observables.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.AnimeDetail;
import info.privenix.dididh.mvp.model.entity.CommentItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * The detail screen: the activity is the view, AnimeDetailModel loads the detail and comments.
 */
public interface AnimeDetailContract {

    interface View2 extends IView {
        void showAnimeDetail(AnimeDetail anime);

        void setCollected(boolean collected);

        /**
         * Separate from setCollected, so the button's availability can change without changing its
         * collected state.
         */
        void setCollectEnabled(boolean enabled);

        Activity getActivity();
    }

    interface Model extends IModel {
        Observable<AnimeDetail> getDetail(String url);

        /**
         * Comments are looked up by both the page url and an id, so callers need both.
         */
        Observable<List<CommentItem>> getComments(String url, String id);
    }
}
