/*
 * Wraps the system alarm service for one-shot alarms; each getAlarmManager call builds a fresh
 * wrapper over the application context's service.
 */
package com.tencent.tpns.baseapi.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/** The push client's alarms (keep-alive), over the system AlarmManager. */
public class TPushAlarmManager {
    private final AlarmManager alarmManager;

    private TPushAlarmManager(Context context) {
        alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    public static TPushAlarmManager getAlarmManager(Context context) {
        return new TPushAlarmManager(context);
    }

    /** Sets a one-shot alarm; exact when asked and allowed. */
    public void set(int type, long triggerAtMillis, PendingIntent operation, boolean exact) {
        // With no alarm service or no operation the call does nothing.
        if (alarmManager == null || operation == null) return;
        try {
            if (exact) {
                alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
            } else {
                alarmManager.set(type, triggerAtMillis, operation);
            }
        } catch (SecurityException e) {
            // If the exact, idle-allowed alarm is refused with a SecurityException, the same alarm
            // is set as an inexact one rather than dropped.
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    /**
     * Cancels any alarm set with an equal operation; a null operation is ignored.
     */
    public void cancal(PendingIntent operation) {
        if (alarmManager != null && operation != null) alarmManager.cancel(operation);
    }
}
