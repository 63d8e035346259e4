package com.tencent.bugly.library;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Custom log lines that go with the monitor's reports: each line is also kept (the newest lines,
 * up to a size limit) so a crash record can carry them.
 */
public class BuglyCustomLog {
    static final int MAX_KEPT_CHARS = 30 * 1024;
    /** Whether the native crash handler also takes the custom log (from the start options). */
    public static volatile boolean nativeEnabled;
    private static final Deque<String> lines = new ArrayDeque<>();
    private static int keptChars;
    private static volatile Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        keep("D", tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        keep("W", tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        keep("I", tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        keep("E", tag, message);
    }

    private static synchronized void keep(String level, String tag, String message) {
        String line = System.currentTimeMillis() + " " + level + "/" + tag + ": " + message + "\n";
        lines.addLast(line);
        keptChars += line.length();
        while (keptChars > MAX_KEPT_CHARS && lines.size() > 1) {
            keptChars -= lines.removeFirst().length();
        }
    }

    /** The kept lines, oldest first, or null when none was logged. */
    public static synchronized byte[] getLogBytes() {
        if (lines.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder(keptChars);
        for (String line : lines) {
            builder.append(line);
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
