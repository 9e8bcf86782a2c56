/*
 * Runs on every outgoing request and rebuilds it with chosen headers. The play host (except /play/
 * paths) and one other host get a fixed desktop-browser User-Agent, and every other request gets
 * the app's own User-Agent. Requests to the backend base URL also carry user, version, data-source
 * and device headers, and responses pass through unchanged.
 */
package info.privenix.dididh.app;

import com.jess.arms.http.GlobalHttpHandler;

import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.DeviceUtils;
import info.privenix.dididh.util.LocalCache;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.UserAgentHelper;
import info.privenix.dididh.util.settings.DataSourceConfig;
import info.privenix.dididh.util.settings.UserManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestHandler implements GlobalHttpHandler {

  UserInfo userInfo = null;
  LocalCache localCache = null;

  @Override
  public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
    Request.Builder builder = request.newBuilder();
    try {
      // && binds tighter than ||, so this reads as (play host and not a /play/ path) or the second
      // host.
      if(request.url().toString().startsWith(ApiUrls.playHost) && !(request.url().toString().contains("/play/")) || request.url().toString().startsWith("http://share.xfapi.top:88") ){
        // header() replaces any existing User-Agent, whereas the addHeader calls below append
        // values.
        builder.header("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_0) AppleWebKit/535.11 (KHTML, like Gecko) Chrome/17.0.963.56 Safari/535.11");
      }else{
        builder.header("User-Agent", UserAgentHelper.getUserAgent());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 请求自家接口时附带用户、版本和设备信息
    if(request.url().toString().startsWith("http://backend.example/")){
      UserInfo userInfo =  UserManager.getUser();
      // The UID header is sent only for a logged-in user; the version, source and device headers
      // are always sent to the backend.
      if(StringUtils.isLogin(userInfo)){
        builder.addHeader("UID", userInfo.getUid()+"");
      }
      builder.addHeader("app-version", "104");
      builder.addHeader("source", DataSourceConfig.getDataSource()+"");
      builder.addHeader("deviceId", DeviceUtils.getDeviceId(ApiClient.getContext()));
    }

    return builder.build();

  }

  @Override
  public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
    return response;

  }
}
