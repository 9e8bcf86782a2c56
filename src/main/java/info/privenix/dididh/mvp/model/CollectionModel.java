package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.contract.CollectionContract;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;

/**
 * Every call first waits for UserManager.loadUser() and sends that user's uid. If getting the
 * user fails, no request is made and the error is passed on. There is one request per emitted
 * user, and no timeout or retry is applied here.
 */
public class CollectionModel extends BaseModel implements CollectionContract.Model {

    public CollectionModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PageResult<CollectItem>> getCollections(String startId) {
        return UserManager.loadUser().flatMap(
                user -> mRepositoryManager.obtainRetrofitService(AccountApi.class)
                        .getCollects(user.getUid(), startId));

    }

    @Override
    public Observable<PageResult<CollectItem>> getHistory(String startId) {
        return UserManager.loadUser().flatMap(
                user -> mRepositoryManager.obtainRetrofitService(AccountApi.class)
                        .getHistory(user.getUid(), startId));
    }

    @Override
    public Observable<ActionResult> deleteByUrl(String url) {
        return UserManager.loadUser().flatMap(
                user -> mRepositoryManager.obtainRetrofitService(AccountApi.class)
                        .deleteCollect(user.getUid(), url));
    }

    @Override
    public Observable<ActionResult> deleteByLatestPlayUrl(String latestPlayUrl) {
        return UserManager.loadUser().flatMap(
                user -> mRepositoryManager.obtainRetrofitService(AccountApi.class)
                        .deleteHistory(user.getUid(), latestPlayUrl));
    }
}
