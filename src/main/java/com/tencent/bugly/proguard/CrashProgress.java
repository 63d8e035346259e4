package com.tencent.bugly.proguard;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records how far the handling of a crash has come (the Java side's counterpart of the native
 * handler's processing and attachment states), stage by stage.
 */
public class CrashProgress {
    /** Attachment stages. */
    public enum b_2 { a, b, c, d }

    /** Processing stages. */
    public enum c_2 { a, b, c, d, e, f, g, h, i, j }

    private static final CrashProgress INSTANCE = new CrashProgress();
    private static volatile Context context;
    private final Map<Integer, Boolean> states = new ConcurrentHashMap<>();
    private volatile Throwable lastError;

    public static CrashProgress a() {
        return INSTANCE;
    }

    public static void a(Context appContext) {
        context = appContext;
    }

    public void a(int stage, boolean done) {
        states.put(stage, done);
    }

    public void a(int stage, boolean done, boolean uncaught) {
        states.put(stage, done);
    }

    public void a(int stage, boolean done, Throwable error) {
        states.put(stage, done);
        lastError = error;
    }

    public Boolean b(int stage) {
        return states.get(stage);
    }
}
