/*
 * Collects looper performance samples and batches them into one pending report. onReport hands
 * each sample to the monitor thread, where processRecord runs it through a DataReporter filter and
 * appendRecord merges it into a JSON array. A sample with the same name as the previous one is
 * accumulated into the last entry; any other sample is appended. The last sample, the array and
 * the pending ReportData are shared state, and clearPending resets all three. applyConfig sets the
 * realtime flag and then flushes cached looper metric reports on the monitor thread.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.thread.ThreadManager;
import app.logging.Logger2;
import app.perf.stats.PerfSample;
import report.dispatch.ReportDispatcher;
import com.tencent.rmonitor.metrics.looper.LooperMetricReportDataBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LooperReportManager implements SceneChangeListener {

    public static final String EMPTY_STRING = "";
    /**
     * A batch is sent (realtime) or dropped from this manager (not realtime) once its array holds
     * this many entries.
     */
    public static final int MAX_BATCH_SIZE = 100;

    public final DataReporter eventFilter = new DataReporter();
    public final LooperMetricReportDataBuilder reportBuilder = new LooperMetricReportDataBuilder();
    public final ReportDbStore reportQueue = new ReportDbStore();

    /**
     * When true, full batches and one special trigger value of from are dispatched at once. When
     * false, batches are only handed to reportQueue.
     */
    public boolean realtime = true;

    public PerfSample lastRecord = null;
    public JSONArray recordArray = null;
    public ReportData pendingReport = null;

    /**
     * Drops the current batch, so the next appendRecord starts a new array and a new ReportData.
     */
    public final void clearPending() {
        lastRecord = null;
        recordArray = null;
        pendingReport = null;
    }

    public void applyConfig(StrategyConfig3 config) {
        // A null config keeps the current realtime value.
        if (config != null) {
            realtime = config.enableReport;
        }
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(),
                new StringBuilder(StringDecoder._se_v1("").intern()).append(realtime).toString());

        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                // A fresh builder is used here. Expired cache entries are cleared first, then the
                // rest are built into reports and the cache is emptied.
                LooperMetricReportDataBuilder builder = new LooperMetricReportDataBuilder();
                builder.clearExpiredCache();

                List<ReportData> list = builder.buildLooperMetricReportDataAndClearCache();
                String message = StringDecoder._se_v1("").intern();
                if (list != null && !list.isEmpty()) {
                    for (ReportData data : list) {
                        // Each cached report is marked UPLOAD_ANY and sent immediately without a
                        // callback.
                        data.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
                        ReportDispatcher.INSTANCE.reportNow(data, null);
                    }

                    Logger2.INSTANCE.d(message, new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(list.size())
                            .append(StringDecoder._se_v1("").intern())
                            .toString());
                } else {
                    Logger2.INSTANCE.d(message, StringDecoder._se_v1("").intern());
                }
            }
        }, 0);
    }

    @Override
    public void onReport(PerfSample record, String from) {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                LooperReportManager.reportRecord(LooperReportManager.this, record, from);
            }
        }, 0);
    }

    /**
     * Static bridge that lets the anonymous Runnable reach processRecord.
     */
    public static void reportRecord(LooperReportManager manager, PerfSample record, String from) {
        manager.processRecord(record, from);
    }

    public void logStatus() {
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * Synchronized, so lastRecord, recordArray and pendingReport change together for each call.
     */
    public synchronized void appendRecord(PerfSample record, String from) throws JSONException {
        if (recordArray == null) {
            lastRecord = record;
            recordArray = new JSONArray();
            recordArray.put(lastRecord.toJson());
        } else if (lastRecord != null && TextUtils.equals(record.name, lastRecord.name)) {
            lastRecord.accumulate(record);
            JSONArray array = recordArray;
            array.put(array.length() - 1, lastRecord.toJson());
        } else {
            lastRecord = record;
            recordArray.put(record.toJson());
        }

        // The ReportData is created only for the first sample of a batch. Later samples reuse the
        // same pendingReport until clearPending runs.
        if (pendingReport == null) {
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), recordArray);

            pendingReport = reportBuilder.createReportData(
                    StringDecoder._se_v1("").intern(),
                    SessionIdUtil.getSessionId(AppContextHolder.getContext()),
                    SessionIdUtil.sessionId,
                    json);
        }

        if (realtime) {
            // Dispatch happens when the array reaches MAX_BATCH_SIZE entries or when from matches
            // the trigger value. pendingReport is removed from reportQueue first, and the batch is
            // cleared after sending.
            if (recordArray.length() >= MAX_BATCH_SIZE || StringDecoder._se_v1("").intern().equals(from)) {
                reportQueue.shouldDelete(pendingReport);
                pendingReport.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
                ReportDispatcher.INSTANCE.reportNow(pendingReport, null);
                clearPending();
            } else {
                // Otherwise the batch is passed to shouldSave and stays open for more samples.
                reportQueue.shouldSave(pendingReport);
            }
        } else {
            // Without realtime every update is saved. A full batch is only detached here and is
            // never dispatched.
            reportQueue.shouldSave(pendingReport);
            if (recordArray.length() >= MAX_BATCH_SIZE) {
                clearPending();
            }
        }
    }

    public final void processRecord(PerfSample record, String from) {
        String message = StringDecoder._se_v1("").intern();
        try {
            // The sample's own report call runs only when verbose logging is on.
            if (Logger2.verboseEnabled) {
                record.report();
            }

            // Only samples that reportError accepts are prepared and batched. Any exception,
            // including a JSONException from appendRecord, is logged with its message and dropped.
            if (eventFilter.reportError(message, record)) {
                eventFilter.readExtraJson(message, record);
                eventFilter.drainQueue(record);
                appendRecord(record, from);
            }
        } catch (Throwable throwable) {
            Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    throwable.getMessage());
        }
    }
}
