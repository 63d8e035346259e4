/*
 * A static logging facade that filters messages by level, formats them and hands them to the
 * shared Logger2 under one TAG. Every level method ends in log. It drops the message and returns
 * false unless the logger's current level value is at least the requested one. Otherwise it calls
 * the matching Logger2 method and returns true. The WithClass variants first wrap the template
 * with the class's simple name, and the one- and two-letter methods are aliases for the named
 * ones.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import app.logging.Logger2;

import java.util.Locale;

public class LogHelper {
    /**
     * This tag is shared and mutable, so assigning it changes the tag of every later message from
     * any caller.
     */
    public static String TAG = "";

    public static boolean error(Throwable th) {
        return logThrowable(LogState.ERROR, th);
    }

    public static boolean error(String str, Object... objArr) {
        return log(LogState.ERROR, str, objArr);
    }

    public static boolean errorWithClass(Class clazz, String msgTemplate, Object... args) {
        // The wrapped template is itself used as the format string, so the class name and template
        // both pass through String.format again with args.
        return log(LogState.ERROR, String.format(Locale.US, StringDecoder._se_v1("").intern(), clazz.getSimpleName(), msgTemplate), args);
    }

    public static boolean info(String str, Object... objArr) {
        return log(LogState.INFO, str, objArr);
    }

    /**
     * Behaves exactly like info.
     */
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
        Logger2 logger = Logger2.INSTANCE;
        // Filtering happens before formatting, so a suppressed message never goes through
        // String.format.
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
                // Any level other than these four is not logged and reports false.
                return false;
        }
    }

    public static boolean logThrowable(LogState logState, Throwable th) {
        // The level is checked before the throwable is turned into text, so filtered throwables
        // are never rendered.
        if (Logger2.INSTANCE.getLogState().getValue() < logState.getValue()) {
            return false;
        }
        // Called with no args, so format returns the rendered text unchanged and percent signs in
        // a stack trace are never read as format specifiers.
        return log(logState, CrashUtils.throwableToString(th));
    }

    public static String format(String msg, Object... args) {
        if (msg == null) {
            return StringDecoder._se_v1("").intern();
        }
        // Without args the message is returned as is, so a literal percent sign cannot make
        // String.format throw here.
        if (args == null || args.length == 0) {
            return msg;
        }
        return String.format(Locale.US, msg, args);
    }

    /** Debug output (stack traces) is on when the shared logger's debug switch is. */
    public static boolean isDebug() {
        return Logger2.debugEnabled;
    }

    public static boolean errorThrowable(Throwable th) {
        return error(th);
    }

    public static boolean logMessage(String msg) {
        return info(msg);
    }

    public static boolean warnWithArgs(String msg, Object[] args) {
        return warn(msg, args);
    }

    // The same logger under the short names that the short-named classes call it by.
    public static boolean a(String msg, Object... args) {
        return info(msg, args);
    }

    public static boolean a(LogState logState, String msg, Object... args) {
        return log(logState, msg, args);
    }

    public static boolean a(LogState logState, Throwable th) {
        return logThrowable(logState, th);
    }

    /**
     * The single-argument a logs a throwable at WARN, while b below logs it at ERROR.
     */
    public static boolean a(Throwable th) {
        return warnThrowable(th);
    }

    public static boolean b(Throwable th) {
        return error(th);
    }

    public static boolean b(String msg, Object... args) {
        return error(msg, args);
    }

    public static boolean c(Class clazz, String msg, Object... args) {
        return infoWithClass(clazz, msg, args);
    }

    public static boolean d(String msg, Object... args) {
        return debug(msg, args);
    }

    public static boolean e(String msg, Object... args) {
        return error(msg, args);
    }

    public static boolean f(String msg, Object... args) {
        return warn(msg, args);
    }
}
