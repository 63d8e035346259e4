/*
 * Forwards each call unchanged to TBaseLogger, so a host logger set there also receives these
 * lines.
 */
package com.tencent.tpns.baseapi.base.util;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

/** The base API's logger: {@link TBaseLogger} under the names its callers use. */
public class Logger {
    public static void d(String tag, String msg) {
        TBaseLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        TBaseLogger.i(tag, msg);
    }

    /**
     * Logs at info level through TBaseLogger.i, the same as i.
     */
    public static void ii(String tag, String msg) {
        TBaseLogger.i(tag, msg);
    }

    /**
     * The two-argument forms pass a null throwable on through TBaseLogger.
     */
    public static void w(String tag, String msg) {
        TBaseLogger.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        TBaseLogger.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        TBaseLogger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        TBaseLogger.e(tag, msg, tr);
    }
}
