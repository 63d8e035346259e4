package com.tencent.bugly.proguard;

import android.app.Application;
import android.content.Context;

import java.util.UUID;

/** The app's package name and the monitor's session id (a new one at each start). */
public class AppSession {
    public static String f = "";

    public static void c(Application application) {
        f = UUID.randomUUID().toString();
    }

    public static String a(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
