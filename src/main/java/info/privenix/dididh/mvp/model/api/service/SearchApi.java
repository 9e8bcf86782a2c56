package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.model.entity.SearchRule;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 搜索
 */
public interface SearchApi {

    /**
     * 获取热搜
     */
    @GET("search/hot")
    Observable<List<String>> getHotSearch();

    /**
     * 获取搜索规则
     */
    @GET("search/rule")
    Observable<List<SearchRule>> getSearchRules();

    /**
     * 搜索
     */
    @GET("search")
    Observable<PageResult<ActorItem>> search(@Query("origin") String origin,
                                             @Query("key") String key,
                                             @Query("page") int page);

    /**
     * 添加搜索记录
     */
    @POST("search/log")
    @FormUrlEncoded
    Observable<ActionResult> addSearchLog(@Field("keyword") String keyword);
}
