/*
 * Framework configuration module for the shared HTTP stack and the lifecycle hooks. applyOptions
 * sets the base URL, the per-request header hook, the JSON settings, the timeouts and an extra
 * interceptor. The inject methods register this package's application and activity lifecycle
 * handlers, and no fragment callbacks are added.
 */
package info.privenix.dididh.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;

import info.privenix.dididh.util.GsonSettings;
import info.privenix.dididh.util.UserAgentHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public class GlobalConfiguration implements ConfigModule {

  @Override
  public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
    // HttpRequestHandler matches this same base URL to decide when to add its identifying headers,
    // so the two must change together.
    builder.baseUrl("http://backend.example/")
             .globalHttpHandler(new HttpRequestHandler())
             .gsonConfiguration(new GsonSettings())
             .responseErrorListener((context1, t) -> {
             })
             .printHttpLogLevel(RequestInterceptor.Level.NONE)
             .okhttpConfiguration((context1, OkhttpConfiguration) -> {

                      // Sets a 15-second write timeout and a 10-second read timeout; the connect
                      // timeout keeps the client default.
                      OkhttpConfiguration.writeTimeout(15, TimeUnit.SECONDS);
                      OkhttpConfiguration.readTimeout(10, TimeUnit.SECONDS);
                      OkhttpConfiguration.interceptors();
                    }
             )
             .addInterceptor(chain -> {
               // sm.ms 的请求改用应用自己的 User-Agent
               final Request request = chain.request();
               // Removing the header before adding it replaces any existing value instead of
               // sending two; below API 17 the request passes unchanged.
               return chain.proceed(request.url().toString().contains("sm.ms") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                  request.newBuilder().removeHeader("User-Agent").addHeader("User-Agent", UserAgentHelper.getUserAgent()).build() : request);
             })
             .rxCacheConfiguration((context1, rxCacheConfiguration) -> {
             });
  }

  @Override
  public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
    // These registrations are what make AppInitializer and ActivityLifecycleHandler run at all.
    lifecycles.add(new AppInitializer());
  }

  @Override
  public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
    lifecycles.add(new ActivityLifecycleHandler());
  }

  @Override
  public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
  }
}
