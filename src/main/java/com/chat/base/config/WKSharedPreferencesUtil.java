/*
 * Every read and write goes through the one shared instance, which looks up the preferences from
 * the app context on each call, so the context must be ready before the first call. Writes use
 * apply(), so a read right after a put already sees the new value while saving to disk happens in
 * the background.
 */
package com.chat.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.bootstrap.AppBootstrap;

/**
 * The app's key-value settings, in one SharedPreferences file.
 */
public class WKSharedPreferencesUtil {
    static final String FILE_NAME = "wk_preferences";

    private static final WKSharedPreferencesUtil INSTANCE = new WKSharedPreferencesUtil();

    private WKSharedPreferencesUtil() {
    }

    public static WKSharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched anew on each call rather than kept in a field, so nothing is held before the app
     * context exists.
     */
    private SharedPreferences preferences() {
        return AppBootstrap.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * A missing key gives an empty string, so callers such as UserConfig test for emptiness.
     */
    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
