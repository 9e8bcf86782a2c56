/*
 * A thin wrapper over one SharedPreferences store, and each factory call builds a new wrapper.
 * Every put or remove opens its own editor and applies it, so the in-memory store changes at once
 * while the disk write happens in the background. Separate puts are not grouped into one atomic
 * edit.
 */
package info.privenix.dididh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences with the app's default store or a named one. Every write is applied at once.
 */
public class SpUtils {
    private final SharedPreferences sp;

    private SpUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SpUtils getDefault() {
        // The default store is the one where DeviceUtils keeps "DEVICE_ID".
        return new SpUtils(PreferenceManager.getDefaultSharedPreferences(ApiClient.getContext()));
    }

    public static SpUtils getNamed(String name) {
        return new SpUtils(ApiClient.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * As with the other getters, reading a key that was stored with another type throws
     * ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        // Clearing the default store also erases the stored device id.
        sp.edit().clear().apply();
    }
}
