/*
 * Picks a heap dumper from two candidates and reports whether dumping is possible.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.heapdump.a_2;

public class x7_2 {
    public static final i9_2[] a = {new ForkJvmHeapDumper(), new a_2()};

    public static i9_2 a() {
        for (i9_2 heapDumper : a) {
            if (heapDumper.a()) {
                return heapDumper;
            }
        }
        // If neither candidate reports true, a new a_2 is returned anyway.
        return new a_2();
    }

    public static boolean b() {
        // When lf_2.c() is true, only the first dumper decides.
        if (lf_2.c()) {
            return a[0].a();
        }
        for (i9_2 heapDumper : a) {
            if (heapDumper.a()) {
                return true;
            }
        }
        return false;
    }
}
