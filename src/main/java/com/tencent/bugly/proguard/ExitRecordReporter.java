/*
 * Builds an "exit" report from one ExitRecord, or an "exit_skipped" report that holds only a
 * count, on one shared instance. Both kinds start from newReport, which passes JsonFactory the
 * context that init last stored, or null if init has not run. Each report is wrapped in ReportData
 * under the exit_reason plugin and handed to the instance's ReportDbStore. Nothing is returned,
 * and every failure is only logged.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;

import app.perf.stats.CrashCore;

import org.json.JSONObject;

/**
 * Turns the exit records into reports (the record's trace file attached) and hands them to the
 * monitor's report store, which keeps them until they are sent.
 */
public class ExitRecordReporter {
    public static final String PLUGIN_NAME = "exit_reason";
    private static final ExitRecordReporter INSTANCE = new ExitRecordReporter();

    private Context context;
    private final ReportDbStore store = new ReportDbStore();

    public static ExitRecordReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void report(ExitRecord record, String outputDir) {
        try {
            JSONObject params = newReport("exit");
            JSONObject exit = new JSONObject();
            exit.put("pid", record.id);
            exit.put("process_name", record.name);
            exit.put("exit_time", record.timestamp);
            exit.put("reason", record.reason);
            exit.put("description", record.description);
            exit.put("status", record.status);
            exit.put("session", record.summary);
            exit.put("scene", record.primaryValue);
            exit.put("extras", new JSONObject(record.extras));
            params.put("exit_info", exit);
            ReportData data = new ReportData(CrashCore.userMeta.uin, 1, PLUGIN_NAME, params);
            // A record without a trace file is still reported, just with no attachment.
            if (record.traceFile != null) {
                data.addFile(record.traceFile, true, false);
            }
            store.shouldReport(data);
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
        }
    }

    /** How many exits of kinds not reported were seen since the last count. */
    public void reportSkippedCount(int count) {
        try {
            JSONObject params = newReport("exit_skipped");
            params.put("skipped_count", count);
            store.shouldReport(new ReportData(CrashCore.userMeta.uin, 1, PLUGIN_NAME, params));
        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
        }
    }

    private JSONObject newReport(String name) {
        UserMeta userMeta = CrashCore.userMeta;
        return JsonFactory.create(context, JsonFactory.DEFAULT_TYPE, name, userMeta);
    }
}
