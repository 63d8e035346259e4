/*
 * Tracks the class names of started activities through the lifecycle callbacks. onStart appends a
 * name and onStop removes one, and j() copies the list under the same lock.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the names of the activities that are started, for the crash record's foreground page list. */
public class StartedActivities implements Monitor.AppLifecycleListener {
    /**
     * Lazy holder: the single instance, and its listener registration, are created on the first
     * access to b.
     */
    public static class d_2 {
        public static final StartedActivities b = new StartedActivities();
    }

    private final List<String> started = new ArrayList<>();

    public StartedActivities() {
        Monitor.AppStateHolder.addLifecycleListener(this);
    }

    /** The started activities' names, oldest first. */
    public synchronized List<String> j() {
        return new ArrayList<>(started);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPostCreate(Activity activity) {
    }

    @Override
    public synchronized void onStart(Activity activity) {
        started.add(activity.getClass().getName());
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public synchronized void onStop(Activity activity) {
        // Removes only the first matching name, so if two instances of one class are started and
        // one stops, the name stays listed once.
        started.remove(activity.getClass().getName());
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }
}
