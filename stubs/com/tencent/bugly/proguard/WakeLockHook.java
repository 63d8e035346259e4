package com.tencent.bugly.proguard;

import android.os.IBinder;
import android.os.WorkSource;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stands in for the wake-lock hook, which replaces the power service's binder in the device's
 * private service cache to see each wake lock taken and released: the JVM has no such cache, so
 * the listeners are kept and only {@link #dispatchAcquired}/{@link #dispatchReleased} (what the
 * hooked binder calls would do) reach them.
 */
public final class WakeLockHook {

    public interface WakeLockListener {
        void onBinderRemoved(IBinder binder, int errorCode);

        void onWakeLockAcquired(WakeLockRecord record, String tag, WorkSource workSource, String historyTag);
    }

    private static final CopyOnWriteArraySet<WakeLockListener> listeners = new CopyOnWriteArraySet<>();

    public static void register(WakeLockListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void unregister(WakeLockListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchAcquired(WakeLockRecord record, String tag, WorkSource workSource, String historyTag) {
        for (WakeLockListener listener : listeners) {
            listener.onWakeLockAcquired(record, tag, workSource, historyTag);
        }
    }

    public static void dispatchReleased(IBinder binder, int errorCode) {
        for (WakeLockListener listener : listeners) {
            listener.onBinderRemoved(binder, errorCode);
        }
    }
}
