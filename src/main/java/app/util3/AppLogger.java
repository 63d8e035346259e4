/*
 * Thin static wrappers over android.util.Log. Overloads without a tag log under "App", and
 * overloads with a tag use the caller's tag.
 */
package app.util3;

import android.util.Log;

/**
 * The app's log, over android.util.Log under one tag.
 */
public class AppLogger {
    static final String TAG = "App";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The same as log(message): debug level, under TAG.
     */
    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Log.e appends the throwable's stack trace after the message.
     */
    public static void exception(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
