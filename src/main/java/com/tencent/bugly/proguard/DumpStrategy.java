package com.tencent.bugly.proguard;

/** One kind of dump the fd-leak report collects. */
public interface DumpStrategy {
    boolean isEnabled();

    int getType();

    TaggedRecord dump(String path);
}
