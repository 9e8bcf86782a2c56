/*
 * Both lists on the collection screen go through one model. Each list is read as a PageResult of
 * CollectItem, and entries are deleted with an ActionResult reply. The view can show and hide a
 * loading dialog.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.model.entity.PageResult;

import io.reactivex.Observable;

/**
 * The collection and play history screen: one view, one model for both lists.
 */
public interface CollectionContract {

    interface View extends IView {
        void showLoadingDialog();

        void hideLoadingDialog();

        Activity getActivity();
    }

    interface Model extends IModel {
        /**
         * Paged by a start id string rather than a page number; getHistory pages the same way.
         */
        Observable<PageResult<CollectItem>> getCollections(String startId);

        Observable<PageResult<CollectItem>> getHistory(String startId);

        /**
         * Two delete paths: one by an entry's url, one by its latest play url. Each answers with
         * an ActionResult.
         */
        Observable<ActionResult> deleteByUrl(String url);

        Observable<ActionResult> deleteByLatestPlayUrl(String latestPlayUrl);
    }
}
