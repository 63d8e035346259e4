package com.tencent.bugly.proguard;

/**
 * Registers {@link AppStateListener}s with the monitor's app-lifecycle dispatcher
 * ({@link Monitor.AppStateHolder}).
 */
public class BackgroundMonitor {

    public static void addListener(AppStateListener listener) {
        Monitor.AppStateHolder.addLifecycleListener(listener);
    }

    public static void removeListener(AppStateListener listener) {
        Monitor.AppStateHolder.removeLifecycleListener(listener);
    }

    /** The same registration under the name the lifecycle registry uses. */
    public static class Default {
        public static void register(AppStateListener listener) {
            addListener(listener);
        }

        public static void unregister(AppStateListener listener) {
            removeListener(listener);
        }
    }
}
