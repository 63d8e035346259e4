package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stands in for the alarm-service hook, which replaces the alarm service's binder in the device's
 * private service cache to see each alarm set and fired: the JVM has no such cache, so the
 * listeners are kept and only {@link #dispatchScheduled}/{@link #dispatchActivated} (what the
 * hooked binder calls would do) reach them.
 */
public final class ScheduledTaskHook {

    public interface ScheduledTaskListener {
        void onTaskActivated(PendingIntent pendingIntent, AlarmManager.OnAlarmListener alarmListener);

        void onTaskScheduled(AlarmReportTask task, long triggerAtMillis, long windowMillis, int flags,
                AlarmManager.OnAlarmListener alarmListener);
    }

    private static final CopyOnWriteArraySet<ScheduledTaskListener> listeners = new CopyOnWriteArraySet<>();

    public static void register(ScheduledTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void unregister(ScheduledTaskListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchScheduled(AlarmReportTask task, long triggerAtMillis, long windowMillis, int flags,
            AlarmManager.OnAlarmListener alarmListener) {
        for (ScheduledTaskListener listener : listeners) {
            listener.onTaskScheduled(task, triggerAtMillis, windowMillis, flags, alarmListener);
        }
    }

    public static void dispatchActivated(PendingIntent pendingIntent, AlarmManager.OnAlarmListener alarmListener) {
        for (ScheduledTaskListener listener : listeners) {
            listener.onTaskActivated(pendingIntent, alarmListener);
        }
    }
}
