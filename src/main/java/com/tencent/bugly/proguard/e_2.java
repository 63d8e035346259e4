package com.tencent.bugly.proguard;

/** Base of a pair of integer settings that its subclasses answer. */
public abstract class e_2 {
    public abstract int f();

    public abstract int g();
}
