package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.util.Locale;

public class LogHelper {
    public static String TAG = "";

    public static boolean error(Throwable th) {
        return logThrowable(LogState.ERROR, th);
    }

    public static boolean error(String str, Object... objArr) {
        return log(LogState.ERROR, str, objArr);
    }

    public static boolean errorWithClass(Class clazz, String msgTemplate, Object... args) {
        return log(LogState.ERROR, String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), msgTemplate), args);
    }

    public static boolean info(String str, Object... objArr) {
        return log(LogState.INFO, str, objArr);
    }

    public static boolean infoFormatted(String str, Object... objArr) {
        return log(LogState.INFO, str, objArr);
    }

    public static boolean infoWithClass(Class clazz, String msgTemplate, Object... args) {
        return log(LogState.INFO, String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), msgTemplate), args);
    }

    public static boolean debug(String str, Object... objArr) {
        return log(LogState.DEBUG, str, objArr);
    }

    public static boolean debugWithClass(Class clazz, String msgTemplate, Object... args) {
        return log(LogState.DEBUG, String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), msgTemplate), args);
    }

    public static boolean warn(String str, Object... objArr) {
        return log(LogState.WARN, str, objArr);
    }

    public static boolean warnThrowable(Throwable th) {
        return logThrowable(LogState.WARN, th);
    }

    public static boolean warnWithClass(Class clazz, String msgTemplate, Object... args) {
        return log(LogState.WARN, String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), msgTemplate), args);
    }

    public static boolean log(LogState logState, String msg, Object... args) {
        LogProxy.Logger2 logger = LogProxy.Logger2.INSTANCE;
        if (logger.getLogState().getValue() < logState.getValue()) {
            return false;
        }
        String formattedMsg = format(msg, args);
        switch (logState) {
            case DEBUG:
                logger.d(TAG, formattedMsg);
                return true;
            case INFO:
                logger.i(TAG, formattedMsg);
                return true;
            case WARN:
                logger.w(TAG, formattedMsg);
                return true;
            case ERROR:
                logger.e(TAG, formattedMsg);
                return true;
            default:
                return false;
        }
    }

    public static boolean logThrowable(LogState logState, Throwable th) {
        if (LogProxy.Logger2.INSTANCE.getLogState().getValue() < logState.getValue()) {
            return false;
        }
        return log(logState, BuglyUtils.throwableToString(th));
    }

    public static String format(String msg, Object... args) {
        if (msg == null) {
            return StringDecoder._se_v1("").intern();
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        return String.format(Locale.US, msg, args);
    }
}
