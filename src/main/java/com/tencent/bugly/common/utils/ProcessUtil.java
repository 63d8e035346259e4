/*
 * Finds the current process's name and caches it in a static field, from
 * Application.getProcessName on Android P and later, else from the running-process list.
 * isMainProcess compares that name with the package name. getProcessNameByCmdLine instead reads
 * any pid's name from procfs.
 */
package com.tencent.bugly.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** The current process: its name, and whether it is the app's main process. */
public class ProcessUtil {
    private static volatile String processName;

    public static String getCurrentProcessName(Context context) {
        // Only a non-null name is kept, so a lookup that found nothing is tried again on the next
        // call.
        if (processName != null) {
            return processName;
        }
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        // On older releases, or when the platform gives an empty name, the ActivityManager scan
        // below takes over, and it needs a context.
        if ((name == null || name.isEmpty()) && context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    // The loop does not stop at a match; if the pid appeared twice the last entry
                    // would win.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        processName = name;
        return name;
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getCurrentProcessName(context);
        // An unknown name counts as the main process; a secondary process named "pkg:remote"
        // differs from "pkg" and gives false.
        return name == null || name.equals(context.getPackageName());
    }

    /** Whether this process runs 64-bit code. */
    public static boolean is64BitProcess(Context context) {
        // The context is not used; the answer comes from Process.is64Bit alone.
        return Process.is64Bit();
    }

    /** A process's name from /proc/{pid}/cmdline, or null when it cannot be read. */
    public static String getProcessNameByCmdLine(int pid) {
        return getProcessNameByCmdLineInner(pid);
    }

    public static String getProcessNameByCmdLineInner(int pid) {
        try (java.io.FileInputStream in = new java.io.FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            // Reads until 256 bytes are filled or the stream ends, so a longer command line is cut
            // at 256 bytes.
            for (int n; length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0; ) {
                length += n;
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes, so the name ends at the first one:
            // "app:remote\0--flag" gives "app:remote", and an empty file or a leading NUL gives
            // null.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end == 0 ? null : new String(buffer, 0, end, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
