/*
 * Routes log lines to a host-supplied LoggerInterface or, when none is set, to Android's logcat.
 * The logger field is read once into a local in each call, so a concurrent setLogger cannot make
 * one call see null after its check.
 */
package com.tencent.tpns.baseapi.base.logger;

import android.util.Log;

/**
 * The base layer's logger: writes to the logger the host set, else to logcat. The doubled names
 * ({@code ii}, {@code ww}, {@code ee}) are the lines kept in release builds; they log the same way.
 */
public class TBaseLogger {
    /**
     * Volatile so a logger set on one thread is seen by the others without locking; null means
     * logcat.
     */
    private static volatile LoggerInterface logger;

    public static void setLogger(LoggerInterface l) {
        logger = l;
    }

    public static void v(String tag, String msg) {
        LoggerInterface l = logger;
        // logcat gets String.valueOf(msg), so a null message logs as the text null, while the host
        // logger receives the raw value.
        if (l != null) l.v(tag, msg); else Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        LoggerInterface l = logger;
        if (l != null) l.d(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void dd(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LoggerInterface l = logger;
        if (l != null) l.i(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void ii(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        // Overloads without a throwable pass null, which both Log.w and the host logger's
        // three-argument form receive.
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LoggerInterface l = logger;
        if (l != null) l.w(tag, msg, tr); else Log.w(tag, String.valueOf(msg), tr);
    }

    public static void ww(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void ww(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LoggerInterface l = logger;
        if (l != null) l.e(tag, msg, tr); else Log.e(tag, String.valueOf(msg), tr);
    }

    public static void ee(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void ee(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
