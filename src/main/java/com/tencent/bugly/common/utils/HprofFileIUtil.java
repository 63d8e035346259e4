package com.tencent.bugly.common.utils;

import android.os.Debug;

import java.io.File;

/** Dumps the heap after an out-of-memory crash, into the monitor's root folder. */
public class HprofFileIUtil {
    static final String ZIP_FOLDER = "zip";

    public static String dumpOOMHprof() {
        try {
            String root = getOOMHprofPath();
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

    /** The folder the heap dumps are written to (empty before the monitor starts). */
    public static String getOOMHprofPath() {
        return FileUtil.getRootPath();
    }

    /** The folder the heap dumps are zipped into for upload. */
    public static String getOOMHprofZipPath() {
        String root = getOOMHprofPath();
        return root.isEmpty() ? root : new File(root, ZIP_FOLDER).getAbsolutePath();
    }
}
