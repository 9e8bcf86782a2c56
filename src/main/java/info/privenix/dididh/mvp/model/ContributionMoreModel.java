/*
 * Fetches a list of contribution items from a URL given by the caller, handing it to the
 * ContributionApi Retrofit service obtained from the repository manager.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.contract.ContributionContract;
import info.privenix.dididh.mvp.model.api.service.ContributionApi;
import info.privenix.dididh.mvp.model.entity.ContributionItem;

import io.reactivex.Observable;

import java.util.List;

public class ContributionMoreModel extends BaseModel implements ContributionContract.Model {

    public ContributionMoreModel(IRepositoryManager mRepositoryManager) {
        super(mRepositoryManager);
    }

    @Override
    public Observable<List<ContributionItem>> getContributions(String url) {
        // The service is looked up on each call and the URL goes through unchanged, so any paging
        // or filtering must already be encoded in it.
        return mRepositoryManager.obtainRetrofitService(ContributionApi.class).getContributionMore(url);
    }
}
