package com.tencent.bugly.proguard;

/** A start hook run once the crash modules are set up; the app has no work for it. */
public class CrashSetupHook {
    private static final CrashSetupHook INSTANCE = new CrashSetupHook();
    private volatile boolean started;

    public static CrashSetupHook f() {
        return INSTANCE;
    }

    public void b() {
        started = true;
    }
}
