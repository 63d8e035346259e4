package com.tencent.bugly.library;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The monitor's entry point: keeps its settings, the user id and the user data that go with
 * each report, and logs caught exceptions. The monitor's plugins are not started from here yet.
 */
public class Bugly {
    static final String TAG = "Bugly";

    private static volatile BuglyBuilder builder;
    private static volatile Context context;
    private static volatile String userId = "";
    private static final Map<String, String> userData = new ConcurrentHashMap<>();

    public static boolean init(Context context, BuglyBuilder settings) {
        if (context == null || settings == null || settings.appId == null || settings.appId.isEmpty()) {
            return false;
        }
        builder = settings;
        Bugly.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    /** The context the monitor was started with, or null before init. */
    public static Context getContext() {
        return context;
    }

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null) {
            userData.put(key, value);
        }
    }

    public static void updateUserId(Context context, String id) {
        userId = id == null ? "" : id;
    }

    public static void handleCatchException(Thread thread, Throwable error, String message, byte[] extra, boolean sync) {
        if (builder == null) {
            return;
        }
        Log.e(TAG, userId + " " + userData + " " + message, error);
    }
}
