package com.tencent.bugly.proguard;

/**
 * Told when the app goes to the foreground or background and when the visible activity changes
 * ({@link ActivityLifecycleWatcher}). Every method does nothing unless overridden.
 */
public interface AppStateListener {
    default void onForeground() {
    }

    default void onBackground() {
    }

    /** The visible activity's simple name, or null when none is visible. */
    default void onVisibleActivityChanged(String activityName) {
    }
}
