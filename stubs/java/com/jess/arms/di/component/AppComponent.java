/*
 * Stand-in for MVPArms' AppComponent: the application-wide objects (AppDelegate builds it).
 */
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.IRepositoryManager;

/**
 * MVPArms' AppComponent also exposes the OkHttp client, the cache and more, and this stub has only
 * these four.
 */
public interface AppComponent {
    Application application();

    IRepositoryManager repositoryManager();

    ImageLoader imageLoader();

    Gson gson();
}
