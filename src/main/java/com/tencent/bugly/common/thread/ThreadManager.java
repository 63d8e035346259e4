package com.tencent.bugly.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The monitor's worker threads. One thread does the log and error work (writing log files),
 * another the monitor's own work.
 */
public class ThreadManager {
    private static HandlerThread logAndErrorThread;
    private static HandlerThread monitorThread;
    private static HandlerThread sseThread;
    private static Handler monitorHandler;
    private static Handler logHandler;

    public static synchronized Looper getLogAndErrorThreadLooper() {
        if (logAndErrorThread == null || !logAndErrorThread.isAlive()) {
            logAndErrorThread = new HandlerThread("monitor-log");
            logAndErrorThread.start();
        }
        return logAndErrorThread.getLooper();
    }

    public static synchronized Looper getMonitorThreadLooper() {
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new HandlerThread("monitor");
            monitorThread.start();
        }
        return monitorThread.getLooper();
    }

    /** The thread that times SSE streams and sends their reports. */
    public static synchronized Looper getSSEThreadLooper() {
        if (sseThread == null || !sseThread.isAlive()) {
            sseThread = new HandlerThread("monitor-sse");
            sseThread.start();
        }
        return sseThread.getLooper();
    }

    private static synchronized Handler monitorHandler() {
        if (monitorHandler == null || monitorHandler.getLooper() != getMonitorThreadLooper()) {
            monitorHandler = new Handler(getMonitorThreadLooper());
        }
        return monitorHandler;
    }

    private static synchronized Handler logHandler() {
        if (logHandler == null || logHandler.getLooper() != getLogAndErrorThreadLooper()) {
            logHandler = new Handler(getLogAndErrorThreadLooper());
        }
        return logHandler;
    }

    public static void runInLogThread(Runnable task, long delayMillis) {
        logHandler().postDelayed(task, delayMillis);
    }

    public static void runInMonitorThread(Runnable task, long delayMillis) {
        monitorHandler().postDelayed(task, delayMillis);
    }

    public static void cancelFromMonitorThread(Runnable task) {
        monitorHandler().removeCallbacks(task);
    }

    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runInMainThread(Runnable task, long delayMillis) {
        mainHandler().postDelayed(task, delayMillis);
    }

    public static void cancelFromMainThread(Runnable task) {
        mainHandler().removeCallbacks(task);
    }
}
