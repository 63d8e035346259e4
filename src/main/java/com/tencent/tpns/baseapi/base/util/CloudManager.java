package com.tencent.tpns.baseapi.base.util;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

import org.json.JSONObject;

/**
 * The configuration the push server hands down (in the registration reply and in type-1000
 * messages): the registration URL ("guid"), the stat, custom and log ids, its version, and whether
 * launch events go unreported. Before any is received the registration URL is the setting
 * {@code push.guid.url} (a system property), which points the client at its server.
 */
public class CloudManager {
    static final String PREF_KEY = "cloud_config";
    public static final String GUID_URL_PROPERTY = "push.guid.url";
    private static volatile CloudManager instance;
    private final Context context;
    private JSONObject config;

    private CloudManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            String saved = PushPreferences.getString(this.context, PREF_KEY, null);
            config = saved == null ? new JSONObject() : new JSONObject(saved);
        } catch (Throwable t) {
            config = new JSONObject();
        }
    }

    public static CloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) instance = new CloudManager(context);
            }
        }
        return instance;
    }

    /** Takes a newer configuration (by its "version") and keeps it. */
    public synchronized void parseCloudConfig(String json, long time) {
        if (json == null || json.length() == 0) return;
        try {
            JSONObject next = new JSONObject(json);
            if (next.optLong("version", 0L) < getCloudVersion()) return;
            config = next;
            PushPreferences.putString(context, PREF_KEY, config.toString());
        } catch (Throwable t) {
            Logger.w("CloudManager", "bad cloud config", t);
        }
    }

    public synchronized boolean disableRepLanuEv() {
        return config.optInt("disableRepLanuEv", 0) == 1;
    }

    public synchronized String getGuid() {
        String guid = config.optString("guid", "");
        return guid.length() > 0 ? guid : System.getProperty(GUID_URL_PROPERTY, "");
    }

    public synchronized String getStat() {
        return config.optString("stat", "");
    }

    public synchronized String getCustom() {
        return config.optString("custom", "");
    }

    public synchronized String getLog() {
        return config.optString("log", "");
    }

    public synchronized long getCloudVersion() {
        return config.optLong("version", 0L);
    }

    /** Forgets the handed-down registration URL (after the server failed). */
    public synchronized void clearGuid() {
        config.remove("guid");
        PushPreferences.putString(context, PREF_KEY, config.toString());
    }

    /** Drops the configuration; returns the settings to write so the defaults apply again. */
    public synchronized ContentValues reset() {
        config = new JSONObject();
        ContentValues values = new ContentValues();
        values.putNull(PREF_KEY);
        return values;
    }
}
