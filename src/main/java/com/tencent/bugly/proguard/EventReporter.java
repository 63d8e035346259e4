/*
 * Builds one report per call from lists of stack-trace records. The three public entry points name
 * the report and choose its groups. report then turns each group into its own JSON array inside a
 * shared "groups" array. Wake locks and alarms also carry their limit thresholds, while scheduled
 * tasks pass none. The finished ReportData goes to one shared ReportDbStore and is also returned
 * to the caller.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

import app.perf.stats.CrashCore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the wake locks, alarms and scheduled tasks that crossed their limits (held too long,
 * too long in total, too many): each group as a list of its records, handed to the report store.
 */
public class EventReporter {
    public static final String PLUGIN_NAME = "app_usage";
    private static final ReportDbStore store = new ReportDbStore();

    public static ReportData reportEventItems(ArrayList<StackTraceRecord> active, ArrayList<StackTraceRecord> expired,
            ArrayList<StackTraceRecord> pending, long now, SlidingWindowStats limits) {
        return report("wake_lock", now, limits, active, expired, pending);
    }

    public static ReportData reportAlarmItems(ArrayList<StackTraceRecord> active, ArrayList<StackTraceRecord> expired,
            ArrayList<StackTraceRecord> pending, long now, SlidingWindowStats limits) {
        return report("alarm", now, limits, active, expired, pending);
    }

    public static ReportData reportPendingTasks(ArrayList<StackTraceRecord> active, ArrayList<StackTraceRecord> pending,
            long now) {
        // With no limits, this report has only two groups and no threshold fields.
        return report("scheduled_task", now, null, active, pending);
    }

    @SafeVarargs
    private static ReportData report(String name, long now, SlidingWindowStats limits,
            ArrayList<StackTraceRecord>... groups) {
        try {
            JSONObject params = JsonFactory.create(CrashCore.application, JsonFactory.DEFAULT_TYPE, name, CrashCore.userMeta);
            JSONArray lists = new JSONArray();
            // Groups keep the argument order, so a reader tells them apart by position: active,
            // expired, pending (or active, pending for scheduled tasks).
            for (ArrayList<StackTraceRecord> group : groups) {
                JSONArray items = new JSONArray();
                for (StackTraceRecord record : group) {
                    // Every record is serialised against the same now, so all items in one report
                    // share one reference time.
                    items.put(record.toJson(now));
                }
                lists.put(items);
            }
            params.put("groups", lists);
            if (limits != null) {
                params.put("total_duration", limits.totalDuration);
                params.put("window", limits.windowMs);
                params.put("max_count", limits.countThreshold);
                params.put("max_duration", limits.durationThreshold);
            }
            ReportData data = new ReportData(CrashCore.userMeta.uin, 1, PLUGIN_NAME, params);
            store.shouldReport(data);
            return data;
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
            return null;
        }
    }
}
