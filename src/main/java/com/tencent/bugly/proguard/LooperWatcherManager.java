/*
 * Process-wide holder of a single LooperMonitor2 bound to the main looper. getInstance creates it
 * lazily under the static lock. setWatching registers or unregisters that same watcher with
 * LooperDispatchWatcher and records the choice that isWatching returns.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import com.tencent.bugly.common.looper.LooperDispatchWatcher;

public class LooperWatcherManager {

    public static LooperWatcherManager instance;

    public static Object lock;

    public LooperMonitor2 mainLooperWatcher;

    public boolean registered;

    public static LooperWatcherManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LooperWatcherManager();
                }
            }
        }

        return instance;
    }

    static {
        lock = new Object();
    }

    public LooperWatcherManager() {
        mainLooperWatcher = new LooperMonitor2(Looper.getMainLooper());
        registered = false;
    }

    /**
     * registered mirrors the last call made here, not a state queried from LooperDispatchWatcher.
     */
    public void setWatching(boolean flag) {
        if (flag) {
            LooperDispatchWatcher.Companion.register(Looper.getMainLooper(), mainLooperWatcher);
            registered = true;
        } else {
            LooperDispatchWatcher.Companion.unregister(Looper.getMainLooper(), mainLooperWatcher);
            registered = false;
        }
    }

    public LooperMonitor2 getWatcher() {
        return mainLooperWatcher;
    }

    public boolean isWatching() {
        return registered;
    }
}
