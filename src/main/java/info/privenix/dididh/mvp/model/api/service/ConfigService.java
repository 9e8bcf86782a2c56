/*
 * Retrofit endpoint that reads the remote config with one GET, sharing the AppConfig reply type
 * with the update check.
 */
package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.AppConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ConfigService {
    /**
     * 远程配置
     */
    @GET("config")
    Observable<AppConfig> config();
}
