package com.tencent.bugly.common.utils;

import android.os.Debug;

import java.io.File;

/** Dumps the heap after an out-of-memory crash, into the monitor's root folder. */
public class HprofFileIUtil {
    public static String dumpOOMHprof() {
        try {
            String root = FileUtil.getRootPath();
            if (root.isEmpty()) {
                return null;
            }
            File dir = new File(root);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, "oom_" + System.currentTimeMillis() + ".hprof");
            Debug.dumpHprofData(file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Throwable t) {
            return null;
        }
    }
}
