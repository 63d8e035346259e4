package com.tencent.bugly.proguard;

/**
 * Bugly 内部日志委托。
 */
public final class BuglyLog {

    public static void debug(String tag, String msg) {
        app.logging.Logger2.INSTANCE.d(tag, msg);
    }

    public static void logThrowable(String tag, String msg, Throwable throwable) {
        app.logging.Logger2.INSTANCE.logErrorWithMessage(tag, msg, throwable);
    }

    public static void error(String tag, String msg) {
        app.logging.Logger2.INSTANCE.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        app.logging.Logger2.INSTANCE.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        app.logging.Logger2.INSTANCE.w(tag, msg);
    }
}
