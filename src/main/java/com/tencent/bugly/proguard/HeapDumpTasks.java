package com.tencent.bugly.proguard;

import com.tencent.bugly.proguard.HeapDumpResults.DumpResult;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.logging.Logger2;

/** Dumps the heap into the monitor's folder with the dumper the device offers, and writes the dump's log. */
public class HeapDumpTasks {
    private static final String TAG = "RMonitor_memory_dump";

    /**
     * @param tag      who asks (a leaked object's key, a scene)
     * @param fileName the dump's file name, without extension
     * @param writeLog write the dump's log beside it
     * @param suspend  stop the app's threads while dumping (the device's fork dumper only; the JVM's dump pauses them anyway)
     * @param listener the leak listener of the object dumped for, if any
     * @param fullHeap dump unreachable objects too
     * @param dumpMode the dumper's mode
     */
    public static DumpResult dumpHeap(String tag, String fileName, boolean writeLog, boolean suspend,
            PluginTypes.LeakListener listener, boolean fullHeap, int dumpMode) {
        DumpResult result = new DumpResult();
        HeapDumper dumper = HeapDumpers.selectDumper();
        String dirPath = FileUtil.getDataDirPath();
        if (dumper == null || dirPath.isEmpty()) {
            Logger2.INSTANCE.w(TAG, "no dumper or no folder for ", tag);
            return result;
        }
        File dir = new File(dirPath, "dump");
        dir.mkdirs();
        String base = new File(dir, safeName(fileName) + "_" + System.currentTimeMillis()).getPath();
        long start = System.currentTimeMillis();
        int code = dumper.dump(base + ".hprof", new DumpRequest(fullHeap, dumpMode, tag));
        long cost = System.currentTimeMillis() - start;
        result.success = code == HeapDumper.CODE_SUCCESS;
        if (result.success) {
            result.filePath = base + ".hprof";
        }
        if (writeLog) {
            result.logPath = base + ".log";
            try (FileWriter log = new FileWriter(result.logPath)) {
                log.write("tag=" + tag + "\ndumper=" + dumper.getClass().getSimpleName() + "\ncode=" + code
                        + "\nfullHeap=" + fullHeap + "\nmode=" + dumpMode + "\ncostMs=" + cost
                        + "\nheapUsed=" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
                        + "\nheapMax=" + Runtime.getRuntime().maxMemory()
                        + "\nsize=" + new File(base + ".hprof").length() + "\n");
            } catch (IOException e) {
                Logger2.INSTANCE.logThrowable(TAG, e);
                result.logPath = null;
            }
        }
        Logger2.INSTANCE.i(TAG, "dump ", tag, " code ", String.valueOf(code), " in ", String.valueOf(cost), "ms");
        return result;
    }

    private static String safeName(String name) {
        String safe = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return safe.isEmpty() ? "heap" : safe;
    }
}
