/*
 * The view adds nothing beyond IView's loading and message methods. The model searches one
 * SearchRule's source for a keyword, one page at a time.
 */
package info.privenix.dididh.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.model.entity.SearchRule;

import io.reactivex.Observable;

/**
 * One search tab: the model searches one rule's source page by page, the view shows the loading
 * state.
 */
public interface SearchContract {

    interface View extends IView {
    }

    interface Model extends IModel {
        /**
         * Takes the rule, the keyword and an int page, and returns one PageResult of ActorItem for
         * that page.
         */
        Observable<PageResult<ActorItem>> search(SearchRule searchRule, String keyword, int page);
    }
}
