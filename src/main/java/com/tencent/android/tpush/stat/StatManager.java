/*
 * Lazily created singleton over the application context that reads the stat switch from the push
 * settings and the stat id from PushIdentityStore.
 */
package com.tencent.android.tpush.stat;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.core.PushIdentityStore;

/** The statistics' switches and the device's stat id. */
public class StatManager {
    static final String WIFI_INFO_KEY = "stat_wifi_info_enabled";
    private static volatile StatManager instance;
    private final Context context;

    private StatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatManager.class) {
                // The first caller's context is kept, and only its application context, so no
                // activity is retained.
                if (instance == null) instance = new StatManager(context);
            }
        }
        return instance;
    }

    /** Wi-Fi details go into device reports only when switched on. */
    public boolean isWifiInfoEnabled() {
        // Off when the key was never written.
        return PushPreferences.getBoolean(context, WIFI_INFO_KEY, false);
    }

    public String getStatId() {
        return PushIdentityStore.getStatId(context);
    }
}
