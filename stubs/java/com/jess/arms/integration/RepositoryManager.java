/*
 * Stand-in for MVPArms' RepositoryManager and ClientModule: builds one OkHttp client and one
 * Retrofit from the GlobalConfigModule (base URL, timeouts, interceptors, the GlobalHttpHandler,
 * Gson) and caches the services it creates.
 */
package com.jess.arms.integration;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.jess.arms.di.module.GlobalConfigModule;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RepositoryManager implements IRepositoryManager {
    private final Application mApplication;
    private final Retrofit mRetrofit;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public RepositoryManager(Application application, GlobalConfigModule config, Gson gson) {
        mApplication = application;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (config.getHandler() != null) {
            client.addInterceptor(chain -> {
                Request request = config.getHandler().onHttpRequestBefore(chain, chain.request());
                Response response = chain.proceed(request);
                ResponseBody body = response.body();
                String result = body == null ? null : response.peekBody(Long.MAX_VALUE).string();
                return config.getHandler().onHttpResultResponse(result, chain, response);
            });
        }
        for (Interceptor interceptor : config.getInterceptors()) {
            client.addInterceptor(interceptor);
        }
        if (config.getOkhttpConfiguration() != null) {
            config.getOkhttpConfiguration().configOkhttp(application, client);
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T obtainRetrofitService(Class<T> service) {
        // Services are kept in a plain HashMap for the manager's lifetime, while MVPArms keeps
        // them in a size-bounded cache.
        T retrofitService = (T) mServices.get(service);
        if (retrofitService == null) {
            retrofitService = mRetrofit.create(service);
            mServices.put(service, retrofitService);
        }
        return retrofitService;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    @Override
    public Context getContext() {
        return mApplication;
    }
}
