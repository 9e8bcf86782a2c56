/*
 * Stand-in for MVPArms' ClientModule: the OkHttp and RxCache configuration hooks. This stand-in
 * has no RxCache, so the RxCache hook is handed nothing to configure.
 */
package com.jess.arms.di.module;

import android.content.Context;

import okhttp3.OkHttpClient;

public class ClientModule {
    public interface OkhttpConfiguration {
        void configOkhttp(Context context, OkHttpClient.Builder builder);
    }

    public interface RxCacheConfiguration {
        void configRxCache(Context context, Object rxCacheBuilder);
    }
}
