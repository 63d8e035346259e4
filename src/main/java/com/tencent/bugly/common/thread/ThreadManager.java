package com.tencent.bugly.common.thread;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The monitor's worker threads. One thread does the log and error work (writing log files).
 */
public class ThreadManager {
    private static HandlerThread logAndErrorThread;

    public static synchronized Looper getLogAndErrorThreadLooper() {
        if (logAndErrorThread == null || !logAndErrorThread.isAlive()) {
            logAndErrorThread = new HandlerThread("monitor-log");
            logAndErrorThread.start();
        }
        return logAndErrorThread.getLooper();
    }
}
