/*
 * Extends a stack-trace record with alarm state (a PendingIntent or AlarmManager listener, an
 * armed flag, a trigger time) and an event count that toJson adds to the parent's JSON.
 */
package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import org.json.JSONObject;

public final class AlarmReportTask extends StackTraceRecord {
    public static final String EMPTY_STRING = "";
    public PendingIntent pendingIntent;
    public AlarmManager.OnAlarmListener alarmListener;
    public boolean armed = false;
    public long triggerTime;
    public int eventCount;

    @Override
    public JSONObject toJson(long Uptime) {
        JSONObject jsonObject = super.toJson(Uptime);
        // Any failure while adding the count is logged and swallowed, and the parent's JSON is
        // returned without it.
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), this.eventCount);
        } catch (Throwable e) {
            Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
        return jsonObject;
    }
}
