/*
 * Turns the Application's activity callbacks into listener events: init or enable registers the
 * single AppStateHolder, and each callback loops over one static listener list. A static count of
 * started activities rises on each start and falls on each stop; the start that lifts it from zero
 * adds onForeground, and the stop that returns it to zero adds onBackground, each right after that
 * listener's onStart or onStop. The list and the count are static, so INSTANCE, instance and
 * Companion share them. A listener added later gets only later events.
 */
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

    /** Told of each activity's lifecycle and of the app going to the foreground or background
     *  (each method does nothing unless overridden). */
    public interface AppLifecycleListener {
        default void onCreate(Activity activity) {
        }

        default void onPostCreate(Activity activity) {
        }

        default void onStart(Activity activity) {
        }

        default void onResume(Activity activity) {
        }

        default void onPause(Activity activity) {
        }

        default void onStop(Activity activity) {
        }

        default void onDestroy(Activity activity) {
        }

        default void onForeground() {
        }

        default void onBackground() {
        }
    }

    public static class AppStateHolder implements Application.ActivityLifecycleCallbacks {
        public static final Companion Companion = new Companion();
        public static final AppStateHolder INSTANCE = new AppStateHolder();
        public static final AppStateHolder instance = INSTANCE;
        /**
         * A copy-on-write list, so a listener may add or remove listeners while it is being
         * called; the loop already running continues over the list as it was when it began.
         */
        private static final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
        private static Application application;
        /**
         * Activities started and not yet stopped in the watched application; zero means
         * background.
         */
        private static int startedActivities;

        public static class Companion {
            public boolean isForeground(Context context) {
                // The context is not read; this answers from the same static count as the instance
                // method.
                return startedActivities > 0;
            }
        }

        /** Watches the given application's activities (a later application replaces an earlier one). */
        public static synchronized void init(Application app) {
            // A null or already watched application is ignored, so a repeated init does not
            // register the callbacks twice and double every event.
            if (app != null && application != app) {
                if (application != null) {
                    application.unregisterActivityLifecycleCallbacks(INSTANCE);
                }
                application = app;
                // The count starts again for the new application, since the old one's stops will
                // no longer arrive here.
                startedActivities = 0;
                app.registerActivityLifecycleCallbacks(INSTANCE);
            }
        }

        /** Watches the monitor's application (the configuration's switch for this holder). */
        public static void enable() {
            Context context = AppContextHolder.getContext();
            // Any other kind of context leaves the holder unregistered, with no error.
            if (context instanceof Application) {
                init((Application) context);
            }
        }

        public static void addLifecycleListener(AppLifecycleListener listener) {
            // A listener already in the list is skipped, so registering it twice still gives one
            // call per event.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public static void removeLifecycleListener(AppLifecycleListener listener) {
            listeners.remove(listener);
        }

        public static void register(AppLifecycleListener listener) {
            addLifecycleListener(listener);
        }

        public static void unregister(AppLifecycleListener listener) {
            removeLifecycleListener(listener);
        }

        public static void registerListener(AppLifecycleListener listener) {
            addLifecycleListener(listener);
        }

        public static void unregisterListener(AppLifecycleListener listener) {
            removeLifecycleListener(listener);
        }

        /** Whether an activity of the app is started. */
        public boolean isForeground() {
            return startedActivities > 0;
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
            // Post-increment: with the count at 0 the test is true and the count becomes 1; a
            // second activity starting while one is visible finds 1, so only the first start
            // reports the foreground.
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
            // The guard keeps the count from going below zero when an activity started before init
            // stops: at 0 nothing is decremented and no background is reported; at 1 it drops to 0
            // and onBackground follows.
            boolean toBackground = startedActivities > 0 && --startedActivities == 0;
            for (AppLifecycleListener listener : listeners) {
                listener.onStop(activity);
                if (toBackground) {
                    listener.onBackground();
                }
            }
        }

        /**
         * Saved instance state is not passed to listeners.
         */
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
