/*
 * Adds null serialization and NaN/Infinity support to the GsonBuilder handed in, so null fields
 * appear in the JSON output.
 */
package info.privenix.dididh.util;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.jess.arms.di.module.AppModule;

/**
 * The app's Gson: nulls are written too, and special float values are allowed.
 */
public class GsonSettings implements AppModule.GsonConfiguration {

    @Override
    public void configGson(Context context, GsonBuilder builder) {
        builder.serializeNulls()
                .serializeSpecialFloatingPointValues();
    }
}
