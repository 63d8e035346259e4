package com.tencent.bugly.proguard;

/**
 * Bugly 内部日志委托。
 */
public final class BuglyLog {

    public static void debug(String tag, String msg) {
        MonitorLogger.Holder.INSTANCE.d(tag, msg);
    }

    public static void logThrowable(String tag, String msg, Throwable throwable) {
        MonitorLogger.Holder.INSTANCE.exception(tag, msg, throwable);
    }

    public static void error(String tag, String msg) {
        MonitorLogger.Holder.INSTANCE.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        MonitorLogger.Holder.INSTANCE.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        MonitorLogger.Holder.INSTANCE.w(tag, msg);
    }
}
