/*
 * Keeps one process-wide Context in the static appContext field, and prefers an application-level
 * context over whatever was passed in. setContext stores a caller's context. getContext fills the
 * field lazily while it is still null, by reflectively invoking a static no-argument method and
 * casting its result to Application. Both paths replace a non-Application context with its
 * getApplicationContext() result when that result is non-null.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.H7d278fb7;

import java.lang.reflect.Method;

public class AppContextHolder {
    public static Context appContext = null;

    public static final String EMPTY_STRING = "";

    /**
     * Null is ignored, so any earlier stored context is kept. An Activity, for example, is stored
     * as its application context, or as itself when that returns null.
     */
    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Application) {
            appContext = context;
        } else {
            Context applicationContext = context.getApplicationContext();
            appContext = applicationContext != null ? applicationContext : context;
        }
    }

    /**
     * 反射获得Application
     */
    public static Context getCurrentApplication() {
        Application application = null;
        String TAG = H7d278fb7._se_v1("").intern();
        String MSG_PRE = H7d278fb7._se_v1("").intern();
        try {
            // Loads a class by name and calls one of its declared no-argument methods;
            // invoke(null) needs that method to be static, and setAccessible allows a non-public
            // method to be called.
            Class<?> activityThread = Class.forName(H7d278fb7._se_v1("").intern());
            Method declaredMethod = activityThread.getDeclaredMethod(H7d278fb7._se_v1("").intern());
            declaredMethod.setAccessible(true);
            application = (Application) declaredMethod.invoke(null);
            app.logging.Logger2.INSTANCE.i(TAG, MSG_PRE + application);
        } catch (Throwable th) {
            // Any failure is logged and leaves null as the result, such as a missing class or
            // method, or a result that is not an Application.
            app.logging.Logger2.INSTANCE.e(TAG, ExceptionFormatter2.appendThrowable(
                    H7d278fb7._se_v1("").intern(), th));
        }
        return application;
    }

    public static Context getApplicationByReflection() {
        Application application = null;
        String TAG = H7d278fb7._se_v1("").intern();
        String MSG_PRE = H7d278fb7._se_v1("").intern();
        try {
            Class<?> activityThread = Class.forName(H7d278fb7._se_v1("").intern());
            Method declaredMethod = activityThread.getDeclaredMethod(H7d278fb7._se_v1("").intern());
            declaredMethod.setAccessible(true);
            application = (Application) declaredMethod.invoke(null);
            app.logging.Logger2.INSTANCE.i(TAG, MSG_PRE + application);
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.e(TAG, ExceptionFormatter2.appendThrowable(
                    H7d278fb7._se_v1("").intern(), th));
        }
        return application;
    }

    public static Context getContext() {
        if (appContext == null) {
            appContext = getCurrentApplication();
            if (appContext == null) {
                appContext = getApplicationByReflection();
            }
        } else if (!(appContext instanceof Application)) {
            Context applicationContext = appContext.getApplicationContext();
            appContext = applicationContext == null ? appContext : applicationContext;

        }
        return appContext;
    }
}
