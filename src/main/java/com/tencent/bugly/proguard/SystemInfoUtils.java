/*
 * Measures free space in the app's external cache directory and compares it with the JVM's current
 * heap.
 */
package com.tencent.bugly.proguard;

import android.os.StatFs;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.io.File;

public class SystemInfoUtils {
    // Free space of the external cache directory in KB, or 0 when it cannot be read.
    public static long getAvailableExternalStorageKb() {
        try {
            File externalCacheDir = AppContextHolder.getContext().getExternalCacheDir();
            StatFs statFs = new StatFs(externalCacheDir.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            // Example: 1000 available blocks of 4096 bytes give 4096000 bytes, or 4000 KB. A null
            // cache directory or unreadable path throws and yields 0.
            return statFs.getAvailableBlocks() * blockSize / 1024L;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isStorageLargerThanMemory() {
        // totalMemory is the heap now allocated, not its maximum; a 0 from a failed read always
        // gives false.
        return getAvailableExternalStorageKb() * 1024L > Runtime.getRuntime().totalMemory();
    }

    public static boolean isAndroidLOrAbove() {
        return AndroidVersion.isOverL();
    }

    public static boolean isAndroidMOrAbove() {
        return AndroidVersion.isOverM();
    }
}
