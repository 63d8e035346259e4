/*
 * Helpers for memory dumps: a base directory under the app data path fixed at class load,
 * timestamp formatting, zipping dump files into that directory under a time-stamped name, and
 * reading used Java heap.
 */
package com.tencent.bugly.proguard;

import android.util.Pair;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MemoryUtils {

    public static final String TAG = "RMonitor_MemoryUtils";

    public static final String baseDir;

    static {
        // Computed once when the class loads, so getBaseDir always returns this same value.
        String dataDir = FileUtil.getDataDirPath();
        String rest = StringDecoder._se_v1("").intern();
        baseDir = dataDir + rest;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳
     * @param format    时间格式化pattern
     * @return 格式化为指定格式的时间，时间戳不大于 0 时返回 null
     */
    public static String formatTime(long timestamp, @NonNull String format) {
        if (timestamp <= 0) {
            return null;
        }

        Date testDate = new Date(timestamp);
        // Locale.US keeps digits and month names independent of the device locale. A new formatter
        // on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(testDate);
    }

    /**
     * 将 path 中的文件打包压缩生成一个 zip 文件
     *
     * @param path 要打包压缩的文件路径
     * @param name 打包后文件名的一部分
     * @return first 是否压缩成功，second 是压缩后的 zip 包路径
     */
    public static Pair<Boolean, String> packDumpFiles(@NonNull List<String> path, String name) {
        String timeSuffix =
                MemoryUtils.formatTime(
                        System.currentTimeMillis(), StringDecoder._se_v1("").intern());

        // The target path starts with the base directory and joins a fixed segment, the given name
        // and the formatted current time, ending in .zip.
        String target = StringAppender.appendPair(new StringBuilder().append(MemoryUtils.getBaseDir())
                .append(StringDecoder._se_v1("").intern()).append(name).append(""), timeSuffix, ".zip");

        // The path is returned together with the flag even when zipping fails, so callers must
        // check the flag first.
        boolean isSuccess = FileUtil.zipFiles(path, target, false);
        return new Pair<>(isSuccess, target);
    }

    /**
     * 取已使用 java 堆内存
     *
     * @return java 堆内存占用
     */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // This is allocated heap minus its free part: 64 MB total and 20 MB free gives 44 MB. Heap
        // the runtime could still grow into is not counted.
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
