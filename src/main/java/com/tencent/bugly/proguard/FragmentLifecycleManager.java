/*
 * Relays AndroidX fragment lifecycle events to a set of FragmentLifecycleListener objects. As an
 * ActivityCallback, it registers itself as recursive fragment lifecycle callbacks on each
 * FragmentActivity's support FragmentManager when the activity is created, and unregisters when it
 * is destroyed. Each fragment callback first calls the superclass and then forwards the fragment,
 * or for view destruction its View, to every registered listener. getInstance returns a lazily
 * created shared instance.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.concurrent.CopyOnWriteArraySet;

public class FragmentLifecycleManager extends FragmentManager.FragmentLifecycleCallbacks implements ActivityCallback {

    public static final String FRAGMENT_ACTIVITY_CLASS_NAME = "androidx.fragment.app.FragmentActivity";
    /**
     * The copy-on-write set lets listeners be added or removed while an event is being dispatched,
     * and adding the same listener twice keeps just one entry.
     */
    public final CopyOnWriteArraySet<FragmentLifecycleListener> callbacks = new CopyOnWriteArraySet<>();

    public FragmentLifecycleManager() {

    }

    public static FragmentLifecycleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addListener(FragmentLifecycleListener listener) {
        // Null listeners are ignored, so dispatch never meets a null element.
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
        // Decides by class name through ClassUtil rather than by a compile-time instanceof check.
        return ClassUtil.objectIsInstanceClass(activity, H7d278fb7._se_v1("").intern());
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Passing true also reports fragments nested inside child FragmentManagers.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
        for(FragmentLifecycleListener callback : callbacks) {
            callback.onFragmentPreAttached(f);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        for(FragmentLifecycleListener callback : callbacks) {
            callback.onFragmentResumed(f);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // When the fragment has no view at that point, no listener is called at all.
        View view = f.getView();
        if (view != null) {
            for(FragmentLifecycleListener callback : callbacks) {
                callback.onFragmentViewDestroyed(view);
            }
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        for(FragmentLifecycleListener callback : callbacks) {
            callback.onFragmentDestroyed(f);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the shared
     * instance lazily under the JVM's class-initialization guarantees.
     */
    public static final class InstanceHolder {
        public static final FragmentLifecycleManager INSTANCE = new FragmentLifecycleManager();
    }
}
