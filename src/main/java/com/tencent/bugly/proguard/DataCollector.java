package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.perf.stats.CrashCore;

import java.util.concurrent.CopyOnWriteArraySet;

/** The app's activity lifecycle and its foreground/background changes, handed to the monitor's listeners. */
public class DataCollector {

    public interface AppLifecycleListener {
        void onBackground();

        void onForeground();

        void onCreate(@NonNull Activity activity);

        void onResume(@NonNull Activity activity);

        void onStart(@NonNull Activity activity);

        void onPostCreate(@NonNull Activity activity);

        void onPause(@NonNull Activity activity);

        void onStop(@NonNull Activity activity);

        void onDestroy(@NonNull Activity activity);
    }

    /** Registers with the monitored Application (the monitor's start sets it) on the first listener. */
    public static class BackgroundMonitor implements Application.ActivityLifecycleCallbacks {
        private static final BackgroundMonitor INSTANCE = new BackgroundMonitor();
        private static final CopyOnWriteArraySet<AppLifecycleListener> listeners = new CopyOnWriteArraySet<>();
        private static Application installedOn;
        private int started;

        public static void register(AppLifecycleListener listener) {
            synchronized (INSTANCE) {
                Application app = CrashCore.application;
                if (app != null && installedOn != app) {
                    if (installedOn != null) {
                        installedOn.unregisterActivityLifecycleCallbacks(INSTANCE);
                    }
                    app.registerActivityLifecycleCallbacks(INSTANCE);
                    installedOn = app;
                }
            }
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public static void unregister(AppLifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            for (AppLifecycleListener l : listeners) {
                l.onCreate(activity);
            }
        }

        @Override
        public void onActivityPostCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            for (AppLifecycleListener l : listeners) {
                l.onPostCreate(activity);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (++started == 1) {
                for (AppLifecycleListener l : listeners) {
                    l.onForeground();
                }
            }
            for (AppLifecycleListener l : listeners) {
                l.onStart(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            for (AppLifecycleListener l : listeners) {
                l.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (AppLifecycleListener l : listeners) {
                l.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            for (AppLifecycleListener l : listeners) {
                l.onStop(activity);
            }
            if (started > 0 && --started == 0) {
                for (AppLifecycleListener l : listeners) {
                    l.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            for (AppLifecycleListener l : listeners) {
                l.onDestroy(activity);
            }
        }
    }
}
