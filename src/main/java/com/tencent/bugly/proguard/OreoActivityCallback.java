package com.tencent.bugly.proguard;

import android.app.Activity;

import com.tencent.bugly.common.utils.AndroidVersion;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The activity callback the lifecycle registry adds on Android O and later. Written from its one caller:
 * it keeps the fragment listeners handed to it; nothing in the code says more of its work.
 */
public class OreoActivityCallback implements ActivityCallback {
    private static final OreoActivityCallback INSTANCE = new OreoActivityCallback();
    public final CopyOnWriteArraySet<FragmentLifecycleListener> callbacks = new CopyOnWriteArraySet<>();

    public static OreoActivityCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(FragmentLifecycleListener listener) {
        if (listener != null) {
            callbacks.add(listener);
        }
    }

    @Override
    public boolean shouldHandle(Activity activity) {
        return AndroidVersion.isOverO();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void removeListener(FragmentLifecycleListener listener) {
        callbacks.remove(listener);
    }
}
