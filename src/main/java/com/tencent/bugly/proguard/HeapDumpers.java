package com.tencent.bugly.proguard;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;

/** Picks the heap dumper this device can use. */
public class HeapDumpers {
    private static final HeapDumper[] DUMPERS = {new ForkJvmHeapDumper()};

    /** The first dumper that is available, or null. */
    public static HeapDumper selectDumper() {
        for (HeapDumper dumper : DUMPERS) {
            if (dumper.isAvailable()) {
                return dumper;
            }
        }
        return null;
    }
}
