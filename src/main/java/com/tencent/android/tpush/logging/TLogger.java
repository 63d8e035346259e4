package com.tencent.android.tpush.logging;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.Logger;

/**
 * The push client's logger: the base API's {@link Logger} (over {@link TBaseLogger}, so the host's
 * logger receives its lines too), with the push client's extra level names.
 */
public class TLogger extends Logger {
    public static void v(String tag, String msg) {
        TBaseLogger.v(tag, msg);
    }

    public static void dd(String tag, String msg) {
        TBaseLogger.d(tag, msg);
    }

    public static void ww(String tag, String msg) {
        TBaseLogger.w(tag, msg);
    }

    public static void ww(String tag, String msg, Throwable tr) {
        TBaseLogger.w(tag, msg, tr);
    }

    public static void ee(String tag, String msg) {
        TBaseLogger.e(tag, msg);
    }

    public static void ee(String tag, String msg, Throwable tr) {
        TBaseLogger.e(tag, msg, tr);
    }
}
