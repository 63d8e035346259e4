package com.tencent.bugly.proguard;

/** A step of the plugin manager's start; nothing in the tree says what it starts, so it starts nothing. */
public class d0 {
    private static final d0 INSTANCE = new d0();

    public static d0 b() {
        return INSTANCE;
    }

    public void a() {
    }
}
