/*
 * Finds the current process name once and caches it in a static field. From API 28 the platform
 * call supplies the name. Before that, the name is the first line of a file whose path is built
 * around the process ID, which is cached as well. A failed read leaves the name null, so the next
 * call tries again.
 */
package app.util;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import apkmanager.stringen.v1.H7d278fb7;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessUtils {
    private static String processName;
    private static int processId;

    public static String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                int i = processId;
                // Zero means the PID has not been looked up yet.
                if (i == 0) {
                    i = android.os.Process.myPid();
                    processId = i;
                }
                String str = null;
                if (i > 0) {
                    BufferedReader bufferedReader = null;
                    try {
                        String path = H7d278fb7._se_v1("").intern() + i + H7d278fb7._se_v1("").intern();
                        // Disk reads are allowed only while the file is opened, and the previous
                        // policy is restored in finally even if opening fails.
                        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                        try {
                            bufferedReader = new BufferedReader(new FileReader(path));
                        } finally {
                            StrictMode.setThreadPolicy(threadPolicy);
                        }
                        String line = bufferedReader.readLine();
                        // An empty file gives a null line, and checkNotNull then throws
                        // NullPointerException, which the IOException handler below does not
                        // catch.
                        com.google.android.gms.common.internal.Preconditions.checkNotNull(line);
                        str = line.trim();
                    } catch (IOException e) {
                        // the name stays null when the file can't be read
                    } finally {
                        com.google.android.gms.common.util.IOUtils.closeQuietly(bufferedReader);
                    }
                }
                processName = str;
            }
        }

        return processName;
    }
}
