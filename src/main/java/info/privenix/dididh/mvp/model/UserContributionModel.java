/*
 * Supplies home data for the contribution list by fetching it from the ContributionApi Retrofit
 * service obtained through the repository manager.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.mvp.BaseModel;
import com.jess.arms.integration.IRepositoryManager;

import info.privenix.dididh.mvp.model.api.service.ContributionApi;
import info.privenix.dididh.mvp.model.entity.HomeData;
import info.privenix.dididh.mvp.contract.ItemContract;

import io.reactivex.Observable;

/**
 * 用户投稿
 */
public class UserContributionModel extends BaseModel implements ItemContract.Model {
    public UserContributionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<HomeData> getHomeData() {
        // The service stream is returned unchanged, with no timeout or retry added here.
        return mRepositoryManager.obtainRetrofitService(ContributionApi.class).getContribution();
    }
}
