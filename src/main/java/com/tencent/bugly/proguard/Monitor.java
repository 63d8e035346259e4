package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The monitor's app-lifecycle dispatcher: activity events from the Application go to the
 * registered listeners, and the app counts as in the foreground while an activity is started.
 */
public class Monitor {

    /** Told of each activity's lifecycle and of the app going to the foreground or background. */
    public interface AppLifecycleListener {
        void onCreate(Activity activity);

        void onPostCreate(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onForeground();

        void onBackground();
    }

    public static class AppStateHolder implements Application.ActivityLifecycleCallbacks {
        public static final Companion Companion = new Companion();
        private static final AppStateHolder INSTANCE = new AppStateHolder();
        private static final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
        private static Application application;
        private static int startedActivities;

        public static class Companion {
            public boolean isForeground(Context context) {
                return startedActivities > 0;
            }
        }

        public static synchronized void init(Application app) {
            if (application == null && app != null) {
                application = app;
                app.registerActivityLifecycleCallbacks(INSTANCE);
            }
        }

        public static void addLifecycleListener(AppLifecycleListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public static void removeLifecycleListener(AppLifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (AppLifecycleListener listener : listeners) {
                listener.onCreate(activity);
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            for (AppLifecycleListener listener : listeners) {
                listener.onPostCreate(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean toForeground = startedActivities++ == 0;
            for (AppLifecycleListener listener : listeners) {
                listener.onStart(activity);
                if (toForeground) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (AppLifecycleListener listener : listeners) {
                listener.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (AppLifecycleListener listener : listeners) {
                listener.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean toBackground = startedActivities > 0 && --startedActivities == 0;
            for (AppLifecycleListener listener : listeners) {
                listener.onStop(activity);
                if (toBackground) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (AppLifecycleListener listener : listeners) {
                listener.onDestroy(activity);
            }
        }
    }
}
