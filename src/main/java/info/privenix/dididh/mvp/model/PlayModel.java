/*
 * Supplies play details for PlayContract by passing the detail string unchanged to the Retrofit
 * PlayService, without the per-site scraping, timeout or retry that PlayDetailModel adds.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.contract.PlayContract;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.model.api.service.PlayService;

import io.reactivex.Observable;

public class PlayModel extends BaseModel implements PlayContract.Model {

    public PlayModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PlayDetail> getPlayDetail(String detail) {
        return mRepositoryManager.obtainRetrofitService(PlayService.class).getDetail(detail);
    }

}
