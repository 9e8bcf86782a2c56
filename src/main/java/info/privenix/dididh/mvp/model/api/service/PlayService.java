package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 播放
 */
public interface PlayService {
    /**
     * 获取播放详情
     */
    @GET("mobile/playDetail")
    Observable<PlayDetail> getDetail(@Query("link") String playLink);

    /**
     * 上报播放操作
     */
    @POST("mobile/action")
    @FormUrlEncoded
    Observable<ActionResult> action(@Field("url") String url,
                                    @Field("value") String value,
                                    @Field("actionKey") String actionKey);
}
