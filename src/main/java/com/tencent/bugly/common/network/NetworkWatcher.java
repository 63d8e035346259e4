/*
 * Caches the ConnectivityManager from AppContextHolder's context and answers online and Wi-Fi
 * questions from the active network. Each query retries init while the manager is missing, so
 * calls made before a context exists return false rather than failing, and later calls recover.
 */
package com.tencent.bugly.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.bugly.proguard.AppContextHolder;

/** Whether the device is online, read from the connectivity service of the app's context. */
public class NetworkWatcher {
    public static final NetworkWatcher INSTANCE = new NetworkWatcher();
    /**
     * Volatile so a manager set or cleared by init or unInit on one thread is seen by queries on
     * others.
     */
    private volatile ConnectivityManager connectivity;

    public void init() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /** Lets go of the connectivity service (the monitor stops). */
    public void unInit() {
        connectivity = null;
    }

    public boolean isNetAvailable() {
        if (connectivity == null) {
            init();
        }
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifiAvailable() {
        return isWiFiConnectedRealtime();
    }

    public static boolean isNetworkConnectedRealtime() {
        return INSTANCE.isNetAvailable();
    }

    public static boolean isWiFiConnectedRealtime() {
        if (INSTANCE.connectivity == null) {
            INSTANCE.init();
        }
        NetworkInfo info = INSTANCE.connectivity == null ? null : INSTANCE.connectivity.getActiveNetworkInfo();
        // Wi-Fi means the active network is connected and of type TYPE_WIFI, so a connected mobile
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
