package com.tencent.bugly.proguard;

/** A start hook run once the crash modules are set up; the app has no work for it. */
public class q5_2 {
    private static final q5_2 INSTANCE = new q5_2();
    private volatile boolean started;

    public static q5_2 f() {
        return INSTANCE;
    }

    public void b() {
        started = true;
    }
}
