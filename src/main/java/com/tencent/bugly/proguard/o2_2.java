package com.tencent.bugly.proguard;

/** The memory configuration entry: whether an out-of-memory crash dumps the heap. */
public class o2_2 extends ConfigEntry {
    public boolean heapDump = false;

    public boolean g() {
        return heapDump;
    }
}
