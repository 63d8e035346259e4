package com.tencent.bugly.proguard;

/**
 * Whether the monitor's optional initializer has already been run by another part of the app;
 * nothing in the app runs it, so it has not.
 */
public class he_2 {
    private static final he_2 INSTANCE = new he_2();
    private volatile boolean initialized;

    public static he_2 b() {
        return INSTANCE;
    }

    public boolean c() {
        return initialized;
    }
}
