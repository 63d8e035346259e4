package com.tencent.bugly.common.heapdump;

import com.tencent.bugly.proguard.DumpRequest;
import com.tencent.bugly.proguard.HeapDumper;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;

/**
 * Stands in for the monitor's native fork dumper, which forks the process and writes the child's heap
 * to an HPROF file while the app runs on. The JVM cannot fork itself, and Robolectric's
 * android.os.Debug.dumpHprofData writes nothing, so this writes the running JVM's own heap with its
 * diagnostic bean: a real HPROF file, of live objects only unless the whole heap is asked for.
 */
public class ForkJvmHeapDumper implements HeapDumper {

    @Override
    public boolean isAvailable() {
        return ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class) != null;
    }

    @Override
    public int dump(String path, DumpRequest request) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return CODE_101;
            }
            if (file.exists() && !file.delete()) {
                return CODE_101;
            }
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class)
                    .dumpHeap(path, !request.fullHeap);
            return file.length() > 0 ? CODE_SUCCESS : CODE_103;
        } catch (Exception e) {
            if (request.exceptionCallback != null) {
                request.exceptionCallback.onError(e);
            }
            return CODE_104;
        }
    }
}
