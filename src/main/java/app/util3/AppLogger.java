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
}
