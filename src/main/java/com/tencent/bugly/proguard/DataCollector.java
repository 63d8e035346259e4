package com.tencent.bugly.proguard;

/**
 * The app-lifecycle listener and dispatcher under the names the usage monitors use: both are
 * {@link Monitor}'s.
 */
public class DataCollector {

    public interface AppLifecycleListener extends Monitor.AppLifecycleListener {
    }

    public static class BackgroundMonitor {
        public static final Monitor.AppStateHolder stateHolder = Monitor.AppStateHolder.INSTANCE;

        public static void register(Monitor.AppLifecycleListener listener) {
            Monitor.AppStateHolder.addLifecycleListener(listener);
        }

        public static void unregister(Monitor.AppLifecycleListener listener) {
            Monitor.AppStateHolder.removeLifecycleListener(listener);
        }
    }
}
