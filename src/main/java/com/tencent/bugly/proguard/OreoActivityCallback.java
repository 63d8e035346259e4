/*
 * Relays the framework fragment manager's lifecycle events to FragmentLifecycleListeners. The one
 * shared instance is registered on each created activity's fragment manager and unregistered when
 * that activity is destroyed; each fragment callback calls super and then notifies every listener
 * in turn.
 */
package com.tencent.bugly.proguard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The framework's own fragments (API 26+): fragment lifecycle callbacks are registered on each
 * created activity's fragment manager and handed to the listeners.
 */
@TargetApi(26)
public class OreoActivityCallback extends FragmentManager.FragmentLifecycleCallbacks implements ActivityCallback {
    /**
     * A copy-on-write set: an equal listener is stored once, and listeners added or removed during
     * a callback do not disturb the loop in progress.
     */
    public final CopyOnWriteArraySet<FragmentLifecycleListener> callbacks = new CopyOnWriteArraySet<>();

    public static OreoActivityCallback getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addListener(FragmentLifecycleListener listener) {
        if (listener != null) {
            callbacks.add(listener);
        }
    }

    @Override
    public void removeListener(FragmentLifecycleListener listener) {
        callbacks.remove(listener);
    }

    @Override
    public boolean shouldHandle(Activity activity) {
        return activity != null;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The true flag makes the callbacks recursive, so fragments nested inside other fragments
        // are reported as well.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(this, true);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregistering lets the finished activity's fragment manager drop its reference to this
        // shared callback.
        activity.getFragmentManager().unregisterFragmentLifecycleCallbacks(this);
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
        for (FragmentLifecycleListener callback : callbacks) {
            callback.onFragmentPreAttached(f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        for (FragmentLifecycleListener callback : callbacks) {
            callback.onFragmentResumed(f);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // Listeners get the fragment's view rather than the fragment; a fragment whose getView
        // returns null here produces no call.
        View view = f.getView();
        if (view != null) {
            for (FragmentLifecycleListener callback : callbacks) {
                callback.onFragmentViewDestroyed(view);
            }
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        for (FragmentLifecycleListener callback : callbacks) {
            callback.onFragmentDestroyed(f);
        }
    }

    /**
     * The nested holder builds the instance when getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static final OreoActivityCallback INSTANCE = new OreoActivityCallback();
    }
}
