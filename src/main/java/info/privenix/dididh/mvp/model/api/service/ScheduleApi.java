package info.privenix.dididh.mvp.model.api.service;

import info.privenix.dididh.mvp.model.entity.HomeData;
import info.privenix.dididh.mvp.model.entity.WeekUpdate;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * 番剧时间表, and the home page of the sources the backend serves itself.
 */
public interface ScheduleApi {
    /**
     * 一周更新: seven lists, Monday first.
     */
    @GET("schedule")
    Observable<List<List<WeekUpdate>>> getSchedule();

    /**
     * 首页: banners and modules.
     */
    @GET("home")
    Observable<HomeData> getHome();
}
