// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The IM library's view of the application: its context and the network state. */
public class WKIMApplication {

    private WKIMApplication() {
    }

    private static class WKApplicationBinder {
        static final WKIMApplication app = new WKIMApplication();
    }

    public static WKIMApplication getInstance() {
        return WKApplicationBinder.app;
    }

    public boolean isNetworkConnected() {
        Application app = ActivityThread.currentApplication();
        if (app == null) return false;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
