package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.HomeData;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * The nicotv source, read by the backend.
 */
public interface NicoTvApi {
    /**
     * 首页: banners and modules.
     */
    @GET("nicotv/home")
    Observable<HomeData> getHome();
}
