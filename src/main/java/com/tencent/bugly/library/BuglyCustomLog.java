package com.tencent.bugly.library;

import android.util.Log;

/**
 * Custom log lines that go with the monitor's reports.
 */
public class BuglyCustomLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
