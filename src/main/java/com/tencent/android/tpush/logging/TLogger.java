package com.tencent.android.tpush.logging;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

/** The push client's logger: {@link TBaseLogger}, so the host's logger receives its lines too. */
public class TLogger {
    public static void v(String tag, String msg) {
        TBaseLogger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        TBaseLogger.d(tag, msg);
    }

    public static void dd(String tag, String msg) {
        TBaseLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        TBaseLogger.i(tag, msg);
    }

    public static void ii(String tag, String msg) {
        TBaseLogger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        TBaseLogger.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        TBaseLogger.w(tag, msg, tr);
    }

    public static void ww(String tag, String msg) {
        TBaseLogger.w(tag, msg);
    }

    public static void ww(String tag, String msg, Throwable tr) {
        TBaseLogger.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        TBaseLogger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        TBaseLogger.e(tag, msg, tr);
    }

    public static void ee(String tag, String msg) {
        TBaseLogger.e(tag, msg);
    }

    public static void ee(String tag, String msg, Throwable tr) {
        TBaseLogger.e(tag, msg, tr);
    }
}
