/*
 * Stand-in for MVPArms' IRepositoryManager: hands out the Retrofit services.
 */
package com.jess.arms.integration;

import android.content.Context;

/**
 * MVPArms' interface also has cache-service and cache-clearing methods.
 */
public interface IRepositoryManager {
    <T> T obtainRetrofitService(Class<T> service);

    Context getContext();
}
