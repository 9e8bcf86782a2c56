/*
 * The fragment's view exposes its Activity. The model returns one module's contributions for a url
 * as a single list, not paged.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.ContributionItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * One module's full list of user contributions.
 */
public interface ContributionContract {

    interface View extends IView {
        /**
         * The Activity accessor used by the contributions view.
         */
        Activity getActivity2();
    }

    /**
     * The view the fragment implements; the same view as View.
     */
    interface View2 extends View {
    }

    interface Model extends IModel {
        Observable<List<ContributionItem>> getContributions(String url);
    }
}
