package com.tencent.bugly.proguard;

/**
 * Told of the app's activity lifecycle and of its going to the foreground or background (through
 * {@link BackgroundMonitor} or {@link ActivityLifecycleWatcher}); every method does nothing unless
 * overridden, so a listener implements only what it watches.
 */
public interface AppStateListener extends Monitor.AppLifecycleListener {

    /** The visible activity changed: its simple name, or null when it was destroyed. */
    default void recordScene(String sceneName) {
    }
}
