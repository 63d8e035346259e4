/*
 * Static logging facade in which each static method forwards to whatever Logger2 is held in
 * defaultLogger and drops the call when that is null. The static initializer builds a Logger2 that
 * writes to android.util.Log, keeps it in logger, and installs it as the default. setLogger
 * replaces only the default, so logger still refers to the built-in instance. A message is treated
 * as a String.format pattern only when arguments are passed.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class BuglyLog2 {

    /**
     * The built-in Log-backed implementation, left unchanged by setLogger.
     */
    public static Logger2 logger;

    /**
     * Target of every static call; setting it to null through setLogger mutes all logging.
     */
    public static Logger2 defaultLogger;

    static {
        logger = new Logger2() {
            @Override
            public void debug(String str, String str2, Object... objArr) {
                // With no arguments the message is logged as is, so a literal '%' is not
                // interpreted. With arguments, String.format runs and throws on a pattern/argument
                // mismatch; for example ("%d ms", 12) logs "12 ms".
                if (objArr == null || objArr.length == 0) {
                    Log.d(str, str2);
                } else {
                    Log.d(str, String.format(str2, objArr));
                }
            }

            @Override
            public void errorWithThrowable(String tag, Throwable throwable, String str2, Object... objArr) {
                // Formatting happens first, then a null message is replaced with an empty one so
                // the concatenation below does not print "null".
                if (objArr != null && objArr.length != 0) {
                    str2 = String.format(str2, objArr);
                }

                if (str2 == null) {
                    str2 = "";
                }

                // Logs the message, a decoded separator, and then the full stack trace text from
                // Log.getStackTraceString.
                Log.e(tag, str2 + StringDecoder._se_v1("").intern() + Log.getStackTraceString(throwable));
            }

            @Override
            public void warn(String str, String str2, Object... objArr) {
                if (objArr == null || objArr.length == 0) {
                    Log.w(str, str2);
                } else {
                    Log.w(str, String.format(str2, objArr));
                }
            }

            @Override
            public void error(String str, String str2, Object... objArr) {
                if (objArr == null || objArr.length == 0) {
                    Log.e(str, str2);
                } else {
                    Log.e(str, String.format(str2, objArr));
                }
            }

            @Override
            public void verbose(String str, String str2, Object... objArr) {
                if (objArr == null || objArr.length == 0) {
                    Log.v(str, str2);
                } else {
                    Log.v(str, String.format(str2, objArr));
                }
            }

            @Override
            public void info(String str, String str2, Object... objArr) {
                if (objArr == null || objArr.length == 0) {
                    Log.i(str, str2);
                } else {
                    Log.i(str, String.format(str2, objArr));
                }
            }
        };
        defaultLogger = logger;
    }

    public static Logger2 getLogger() {
        return defaultLogger;
    }

    public static void setLogger(Logger2 logger2) {
        defaultLogger = logger2;
    }

    public static void debug(String str, String str2, Object... objArr) {
        // Copied to a local so a concurrent setLogger between the null check and the call cannot
        // cause a null dereference.
        Logger2 logger2 = defaultLogger;

        if (logger2 != null) {
            logger2.debug(str, str2, objArr);
        }
    }

    public static void errorWithThrowable(String tag, Throwable throwable, String str2, Object... objArr) {
        Logger2 logger2 = defaultLogger;

        if (logger2 != null) {
            logger2.errorWithThrowable(tag, throwable, str2, objArr);
        }
    }

    public static void error(String str, String str2, Object... objArr) {
        Logger2 logger2 = defaultLogger;

        if (logger2 != null) {
            logger2.error(str, str2, objArr);
        }
    }

    public static void info(String str, String str2, Object... objArr) {
        Logger2 logger2 = defaultLogger;

        if (logger2 != null) {
            logger2.info(str, str2, objArr);
        }
    }

    public static void verbose(String str, String str2, Object... objArr) {
        Logger2 logger2 = defaultLogger;

        if (logger2 != null) {
            logger2.verbose(str, str2, objArr);
        }
    }

    public static void warn(String str, String str2, Object... objArr) {
        Logger2 logger2 = defaultLogger;

        if (logger2 != null) {
            logger2.warn(str, str2, objArr);
        }
    }

    /**
     * Pluggable sink; implementations receive the raw pattern and arguments and do their own
     * formatting.
     */
    public interface Logger2 {

        void debug(String str, String str2, Object... objArr);

        void errorWithThrowable(String tag, Throwable throwable, String str2, Object... objArr);

        void warn(String str, String str2, Object... objArr);

        void error(String str, String str2, Object... objArr);

        void verbose(String str, String str2, Object... objArr);

        void info(String str, String str2, Object... objArr);
    }
}
