/*
 * Stand-in for MVPArms' GlobalConfigModule: the options a ConfigModule sets, read by the
 * RepositoryManager when it builds OkHttp and Retrofit.
 */
package com.jess.arms.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.log.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.Interceptor;

public class GlobalConfigModule {
    private final Builder builder;

    private GlobalConfigModule(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return builder.baseUrl;
    }

    public GlobalHttpHandler getHandler() {
        return builder.handler;
    }

    public List<Interceptor> getInterceptors() {
        return builder.interceptors;
    }

    public ClientModule.OkhttpConfiguration getOkhttpConfiguration() {
        return builder.okhttpConfiguration;
    }

    public Gson provideGson(Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (builder.gsonConfiguration != null) {
            builder.gsonConfiguration.configGson(context, gsonBuilder);
        }
        return gsonBuilder.create();
    }

    public static final class Builder {
        private String baseUrl;
        private GlobalHttpHandler handler;
        private AppModule.GsonConfiguration gsonConfiguration;
        private ClientModule.OkhttpConfiguration okhttpConfiguration;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            // Stored without any check. MVPArms rejects an empty base URL at once, while here a
            // null or empty one fails only when RepositoryManager hands it to Retrofit.
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder gsonConfiguration(AppModule.GsonConfiguration gsonConfiguration) {
            this.gsonConfiguration = gsonConfiguration;
            return this;
        }

        /**
         * No RxErrorHandler in this stand-in: the listener is accepted and not called.
         */
        public Builder responseErrorListener(ResponseErrorListener listener) {
            return this;
        }

        /**
         * No HTTP log in this stand-in: the level is accepted and nothing is printed.
         */
        public Builder printHttpLogLevel(RequestInterceptor.Level level) {
            return this;
        }

        public Builder okhttpConfiguration(ClientModule.OkhttpConfiguration okhttpConfiguration) {
            this.okhttpConfiguration = okhttpConfiguration;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * The configuration is dropped and never called, while MVPArms applies it to the RxCache
         * builder when it creates the RxCache.
         */
        public Builder rxCacheConfiguration(ClientModule.RxCacheConfiguration rxCacheConfiguration) {
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
