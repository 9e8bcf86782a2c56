/*
 * Declares the HTTP endpoints for account features as a Retrofit service: registration, login,
 * logout, password recovery and change, membership status, signature, nickname and avatar,
 * favorites, watch history and comments. Each method only describes a request. Retrofit builds the
 * implementation, and with the RxJava adapter the request is made when the returned Observable is
 * subscribed. POST methods send form-encoded fields, while GET and DELETE methods carry their
 * arguments as query parameters. Favorites and history come back as PageResult pages, requested
 * with a uid plus a lastUpdateTime or lastCreateTime string.
 */
package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.model.entity.CollectStatus;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.model.entity.UploadResponse;
import info.privenix.dididh.mvp.model.entity.UserInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AccountApi {
    /**
     * 用户注册
     */
    @POST("account/register")
    @FormUrlEncoded
    Observable<UserInfo> register(@Field("nickname") String nickname,
                                  @Field("email") String email,
                                  @Field("password") String password);

    /**
     * 找回密码
     */
    @POST("account/retrievePassword")
    @FormUrlEncoded
    Observable<ActionResult> retrievePassword(@Field("email") String email);

    /**
     * 登录
     */
    @POST("account/login")
    @FormUrlEncoded
    Observable<UserInfo> login(@Field("email") String email,
                               @Field("password") String password);

    /**
     * 登录(带验证码)
     */
    @POST("account/login")
    @FormUrlEncoded
    Observable<UserInfo> login(@Field("email") String email,
                               @Field("password") String password,
                               @Field("code") String code);

    /**
     * 退出登录
     */
    @POST("account/logout")
    @FormUrlEncoded
    Observable<ActionResult> logout(@Field("token") String token);

    /**
     * 会员状态
     */
    @GET("account/vip")
    Observable<UserInfo> getVip(@Query("uid") int uid);

    /**
     * 修改个签
     */
    @POST("account/sign")
    @FormUrlEncoded
    Observable<Response<Void>> updateSign(@Field("uid") int uid,
                                          @Field("sign") String sign);

    /**
     * 激活会员
     */
    @GET("activatingMember")
    Observable<ActionResult> activateMember();

    /**
     * 收藏是否存在
     */
    @GET("account/isCollect")
    Observable<CollectStatus> isCollected(@Query("uid") int uid, @Query("url") String url);

    /**
     * 添加收藏
     */
    @POST("account/collect")
    @FormUrlEncoded
    Observable<ActionResult> addCollect(@Field("uid") int uid,
                                        @Field("title") String title,
                                        @Field("cover") String cover,
                                        @Field("url") String url);

    /**
     * 获取收藏列表
     */
    @GET("account/collect")
    Observable<PageResult<CollectItem>> getCollects(@Query("uid") int uid,
                                                    @Query("lastUpdateTime") String lastUpdateTime);

    /**
     * 删除收藏
     */
    @DELETE("account/collect")
    Observable<ActionResult> deleteCollect(@Query("uid") int uid, @Query("url") String url);

    /**
     * 记录历史
     */
    @POST("account/history")
    @FormUrlEncoded
    Observable<ActionResult> addHistory(@Field("uid") int uid,
                                        @Field("title") String title,
                                        @Field("cover") String cover,
                                        @Field("url") String url,
                                        @Field("playTitle") String playTitle,
                                        @Field("playUrl") String playUrl);

    /**
     * 获取历史
     */
    @GET("account/history")
    Observable<PageResult<CollectItem>> getHistory(@Query("uid") int uid,
                                                   @Query("lastCreateTime") String lastCreateTime);

    /**
     * 删除历史
     */
    @DELETE("account/history")
    Observable<ActionResult> deleteHistory(@Query("uid") int uid, @Query("playUrl") String playUrl);

    /**
     * 获取评论
     */
    @GET("comment")
    Observable<List<CommentItem>> getComments(@Query("link") String detailLink,
                                              @Query("bbsId") String bbsId);

    /**
     * 添加评论
     */
    @POST("comment")
    @FormUrlEncoded
    Observable<ActionResult> addComment(@Field("uid") int uid,
                                        @Field("link") String detailLink,
                                        @Field("content") String content,
                                        @Field("replyId") Long replyId,
                                        @Field("replyUid") Integer replyUid,
                                        @Field("isDetail") boolean isDetail,
                                        @Field("title") String title);

    /**
     * 删除评论
     */
    @POST("comment/delete")
    @FormUrlEncoded
    Observable<ActionResult> deleteComment(@Field("id") Long commentId);

    /**
     * 获取评论管理的评论
     */
    @GET("comment/manage")
    Observable<List<CommentItem>> getManageComments(@Query("type") String type);

    /**
     * 上传头像
     */
    @Multipart
    @POST
    Observable<UploadResponse> uploadAvatar(@Url String url, @Part MultipartBody.Part part);

    /**
     * 更新头像地址
     */
    @POST("account/avatar")
    @FormUrlEncoded
    Observable<ActionResult> updateAvatar(@Field("uid") int uid, @Field("url") String url);

    /**
     * 修改昵称
     */
    @POST("account/nickname")
    @FormUrlEncoded
    Observable<ActionResult> updateNickname(@Field("uid") int uid,
                                            @Field("nickname") String nickname);

    /**
     * 修改密码
     */
    @POST("account/updatePassword")
    @FormUrlEncoded
    Observable<Response<Void>> updatePassword(@Field("oldPw") String oldPw,
                                              @Field("newPw") String newPw);
}
