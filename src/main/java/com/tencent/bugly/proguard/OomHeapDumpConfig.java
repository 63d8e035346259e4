package com.tencent.bugly.proguard;

/** The memory configuration entry: whether an out-of-memory crash dumps the heap. */
public class OomHeapDumpConfig extends ConfigEntry {
    public boolean heapDump = false;

    public boolean g() {
        return heapDump;
    }
}
