/*
 * Installs itself as a Looper's message-logging Printer and turns the looper's before and after
 * lines into start and end callbacks with uptime timestamps and the elapsed cost. Companion keeps
 * one watcher per looper in a map guarded by the map's lock. The first register installs the
 * printer, and the last unregister removes it and clears the looper's logging. Listeners sit in a
 * copy-on-write list so println can iterate while others register.
 */
package com.tencent.bugly.common.looper;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches a looper's dispatches through its message-logging printer, which the looper calls once
 * before ({@code >>>>> Dispatching ...}) and once after ({@code <<<<< Finished ...}) each message,
 * and tells its listeners.
 */
public class LooperDispatchWatcher implements Printer {
    public static final Companion Companion = new Companion();

    private static final Map<Looper, LooperDispatchWatcher> watchers = new HashMap<>();

    private final CopyOnWriteArrayList<ILooperDispatchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written and read only by println, on the looper's own thread; 0 means no start has been seen
     * yet.
     */
    private long startTime;

    public static final class Companion {
        /** Tells the listener of each dispatch of the looper from now on. */
        public void register(Looper looper, ILooperDispatchListener listener) {
            if (looper == null || listener == null) {
                return;
            }
            synchronized (watchers) {
                LooperDispatchWatcher watcher = watchers.get(looper);
                if (watcher == null) {
                    watcher = new LooperDispatchWatcher();
                    watchers.put(looper, watcher);
                    // Replaces any printer already set on the looper, so another message logger on
                    // it stops receiving lines.
                    looper.setMessageLogging(watcher);
                }
                watcher.listeners.addIfAbsent(listener);
            }
        }

        /** Stops telling the listener; the looper's printer is removed with its last listener. */
        public void unregister(Looper looper, ILooperDispatchListener listener) {
            if (looper == null || listener == null) {
                return;
            }
            synchronized (watchers) {
                LooperDispatchWatcher watcher = watchers.get(looper);
                if (watcher == null) {
                    return;
                }
                watcher.listeners.remove(listener);
                if (watcher.listeners.isEmpty()) {
                    watchers.remove(looper);
                    looper.setMessageLogging(null);
                }
            }
        }
    }

    @Override
    public void println(String log) {
        if (log == null || log.isEmpty()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Only the first character is checked, so any line starting with '>' counts as a dispatch
        // start.
        if (log.charAt(0) == '>') {
            startTime = now;
            for (ILooperDispatchListener listener : listeners) {
                if (listener.isOpen()) {
                    listener.onDispatchStart(log, now);
                }
            }
        } else if (log.charAt(0) == '<') {
            // An end seen before any start, for example when the watcher is installed
            // mid-dispatch, reports a cost of 0 instead of the whole uptime.
            long cost = startTime > 0 ? now - startTime : 0;
            for (ILooperDispatchListener listener : listeners) {
                if (listener.isOpen()) {
                    listener.onDispatchEnd(log, now, cost);
                }
            }
        }
    }
}
