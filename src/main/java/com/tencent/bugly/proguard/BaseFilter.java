package com.tencent.bugly.proguard;

/** A name filter with a priority; subclasses say which names they accept. */
public abstract class BaseFilter {
    public final int priority;

    public BaseFilter(int priority) {
        this.priority = priority;
    }

    public abstract boolean accept(String name);
}
