/*
 * Retrofit endpoints for user contributions: getContribution loads a HomeData payload, and
 * getContributionMore loads ContributionItem entries for the detail link sent as the link query
 * parameter.
 */
package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.HomeData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContributionApi {
    /**
     * 获取投稿
     */
    @GET("mobile/userContribution")
    Observable<HomeData> getContribution();

    /**
     * 获取站点投稿更多
     */
    @GET("mobile/userContributionMore")
    Observable<List<ContributionItem>> getContributionMore(@Query("link") String detailLink);
}
