package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.model.entity.AnimeCategory;
import info.privenix.dididh.mvp.model.entity.AnimeDetail;
import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.model.entity.RankingEntity;
import info.privenix.dididh.mvp.model.entity.RecommendItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 目录
 */
public interface CatalogApi {
    /**
     * 获取动漫目录列表
     */
    @GET("mobile/animeCategory")
    Observable<List<AnimeCategory>> getCategories();

    /**
     * 获取动漫详情
     */
    @GET("mobile/animeDetail")
    Observable<AnimeDetail> getDetail(@Query("link") String detailLink);

    /**
     * 推荐
     */
    @GET("recommend")
    Observable<List<RecommendItem>> getRecommend();

    /**
     * 根据动漫详情链接获取演员
     */
    @GET("actor")
    Observable<List<ActorItem>> getActors(@Query("link") String detailLink);

    /**
     * 获取年份集合
     */
    @GET("mobile/years")
    Observable<List<AnimeEntity>> getYears();

    /**
     * 获取排行榜
     */
    @GET("ranking")
    Observable<List<RankingEntity>> getRanking(@Query("type") String type);
}
