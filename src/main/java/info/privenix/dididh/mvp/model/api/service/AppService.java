/*
 * Retrofit endpoint for the update check: one GET whose reply is parsed into the same AppConfig
 * type as the remote config.
 */
package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.AppConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface AppService {
    /**
     * 检查更新
     */
    @GET("checkVersion")
    Observable<AppConfig> checkVersion();
}
