/*
 * Defines the view and model roles for a paged list: the view exposes its Activity, and the model
 * returns one page as an Observable.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.PageResult;

import io.reactivex.Observable;

/**
 * A site's "more" list, read page by page.
 */
public interface AnimeMoreContract {

    interface AnimeMoreView extends IView {
        Activity getActivity();
    }

    interface AnimeMoreModel extends IModel {
        /**
         * The page is chosen by an int index together with the url; each result is a PageResult of
         * ContributionItem.
         */
        Observable<PageResult<ContributionItem>> getPage(String url, int pageIndex);
    }
}
