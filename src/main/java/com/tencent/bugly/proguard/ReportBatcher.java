/*
 * Collects metric records in a thread-safe queue and sends them as batched JSON reports. Enqueuing
 * a record schedules one flush task on the monitor thread once the queue reaches the configured
 * batch size. The flush first tops up any report left pending from an earlier pass, then drains
 * the queue batch by batch. A batch at or above the minimum count is dispatched at once; a smaller
 * one is kept as the pending report, with its record count, until later records fill it. The
 * pending report, its count and the flush task are plain fields carried from one flush to the
 * next.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import app.perf.stats.CrashCore;

import report.dispatch.ReportDispatcher;

public class ReportBatcher implements ReportListener {
    public static final String PRIMARY_KEY = "";
    public static final String SECONDARY_KEY = "";
    public static final int MODE_IDLE = 0;
    public static final int MODE_PENDING = 1;
    /**
     * Records awaiting a flush; the flush task drains it on the monitor thread while callers may
     * keep adding.
     */
    public final ConcurrentLinkedQueue<MetricRecord> queue;
    public final NetConfig config;
    public final ReportFilter2 reporter;
    /**
     * A built report too small to send, kept so the next flush can add records to it; null when
     * none is waiting.
     */
    public ReportData pendingReport;
    /**
     * Number of records already inside pendingReport; reset to 0 once that report is sent.
     */
    public int pendingCount;
    /**
     * Non-null while a flush is scheduled or running, which keeps scheduleFlush from starting a
     * second one.
     */
    public Runnable flushTask;

    public ReportBatcher(@NonNull NetConfig settings, ReportFilter2 reporter) {
        this.pendingReport = null;
        this.pendingCount = 0;
        this.flushTask = null;
        this.queue = new ConcurrentLinkedQueue<>();
        this.config = settings;
        this.reporter = reporter;
        if (app.logging.Logger2.verboseEnabled) {
            app.logging.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + settings);
        }
    }

    @Override
    public NetConfig getConfig() {
        return this.config;
    }

    @Override
    public void enqueue(MetricRecord bean) {
        if (bean != null) {
            this.queue.offer(bean);
            // Only a full batch triggers a flush; a smaller queue waits for a later trigger.
            if (this.queue.size() >= this.config.maxBatchCount) {
                scheduleFlush(StringDecoder._se_v1("").intern());
            }
        }
    }

    public void scheduleFlush(String tag) {
        String logTag = StringDecoder._se_v1("").intern();
        // A flush is already scheduled or running, so this call only logs.
        if (this.flushTask != null) {
            app.logging.Logger2.INSTANCE.debug(logTag, StringDecoder._se_v1("").intern());
        } else {
            app.logging.Logger2.INSTANCE.debug(logTag, StringJoinUtils.concat(StringDecoder._se_v1("").intern(), tag));
            this.flushTask = new Runnable() {

                @Override
                public void run() {
                    flushAll();
                    // Cleared only after flushAll returns, so triggers that arrive during the
                    // flush are logged and dropped.
                    flushTask = null;
                }
            };
            // Runs on the monitor thread with no delay.
            ThreadManager.runInMonitorThread(flushTask, 0);
        }

    }

    public void flushAll() {
        // maxBatchCount is the batch size and minReportCount the size at which a batch is sent.
        this.flushInBatches(this.config.maxBatchCount, this.config.minReportCount);
    }

    /**
     * Tops up the pending report; returns MODE_PENDING while it is still too small to send.
     */
    public int flushBatch(int maxBatch, int sendSize) {
        if (this.pendingReport == null) {
            return MODE_IDLE;
        } else {
            // Room left in the pending report. Example: maxBatch 50 and pendingCount 30 give gap
            // 20, so at most 20 queued records are added.
            int gap = maxBatch - this.pendingCount;
            if (gap >= 0) {
                ArrayList<MetricRecord> q = new ArrayList<>();
                drainTo(q, gap);
                this.appendRecords(this.pendingReport, q);
                this.pendingCount += q.size();
            }

            // Continuing the example with sendSize 40: if only 5 records were queued, pendingCount
            // becomes 35, the report is saved and 1 is returned.
            if (this.pendingCount >= sendSize) {
                this.reporter.shouldDelete(this.pendingReport);
                this.reportImmediately(this.pendingReport);
                this.pendingReport = null;
                this.pendingCount = MODE_IDLE;
                return MODE_IDLE;
            } else {
                this.reporter.shouldSave(this.pendingReport);
                return 1;
            }
        }
    }

    public void flushInBatches(int maxBatch, int sendSize) {
        // The batch size must be able to hold the send threshold and the queue must have records;
        // otherwise nothing is drained.
        if (maxBatch > 0 && sendSize >= 0 && maxBatch >= sendSize && !this.queue.isEmpty()) {
            // A return of 1 means the top-up took every record it could drain and still fell
            // short, so there is nothing left to batch.
            if (this.flushBatch(maxBatch, sendSize) != 1) {
                ArrayList<MetricRecord> q = new ArrayList<>();
                // Caps the number of passes; the +1 covers a final partial batch. Example: 120
                // records with maxBatch 50 give 3 passes of 50, 50 and 20.
                int maxLoop = this.queue.size() / maxBatch + 1;
                boolean reportPending = false;

                for (int i = 0; !reportPending && i < maxLoop && !this.queue.isEmpty(); ++i) {
                    this.drainTo(q, maxBatch);
                    if (q.isEmpty()) {
                        reportPending = true;
                    } else {
                        reportPending = this.tryReportBatch(sendSize, q);
                    }
                }

            }
        }
    }

    /**
     * Returns true when the caller should stop draining, because the report could not be built or
     * the batch is below minBatch and becomes the pending report; a large enough batch is sent and
     * false lets the loop go on.
     */
    public final boolean tryReportBatch(int minBatch, ArrayList<MetricRecord> q) {
        int size = q.size();
        ReportData pending = this.buildReportData(q, CrashCore.userMeta);
        if (pending == null) {
            return true;
        } else if (size >= minBatch) {
            this.reportImmediately(pending);
            return false;
        } else {
            this.pendingReport = pending;
            this.pendingCount = size;
            this.reporter.shouldReport(pending);
            return true;
        }
    }

    /**
     * Returns null for a null or empty list, a missing user, or a header that JsonFactory could
     * not create.
     */
    public ReportData buildReportData(List<MetricRecord> itemList, UserMeta user) {
        ReportData pend = null;
        if (itemList != null && !itemList.isEmpty() && user != null) {
            Context context = AppContextHolder.getContext();
            String baseType = StringDecoder._se_v1("").intern();
            String subType = StringDecoder._se_v1("").intern();
            JSONObject headNode = JsonFactory.create(context, baseType, subType, user);
            String TAG = StringDecoder._se_v1("").intern();
            if (headNode == null) {
                app.logging.Logger2.INSTANCE.debug(TAG, StringDecoder._se_v1("").intern());
                return null;
            } else {
                try {
                    boolean hasEvent = false;

                    MetricRecord bean;
                    // The update clause runs after each body assignment, ORing every record's
                    // isEvent flag into hasEvent.
                    for (Iterator<MetricRecord> iterator = itemList.iterator(); iterator.hasNext(); hasEvent |= bean.isEvent) {
                        bean = iterator.next();
                    }

                    // One of two values is stored, depending on whether any record is an event.
                    headNode.put(StringDecoder._se_v1("").intern(),
                            hasEvent ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                    JSONObject infoNode = new JSONObject();
                    ReportDataSender.SharedInstanceHolder.getInstance().appendEvents(infoNode);
                    ReportDataSender.SharedInstanceHolder.getInstance().reportWithDefaultTag(true, subType, infoNode);
                    headNode.put(StringDecoder._se_v1("").intern(), infoNode);
                    this.putRecordsInto(headNode, itemList);
                } catch (Throwable e) {
                    app.logging.Logger2.INSTANCE.debug(TAG,
                            ExceptionFormatter.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
                }

                pend = new ReportData(user.uin, 1, subType, headNode);
                pend.setShouldRecordLinkData(false);
                return pend;
            }
        } else {
            return null;
        }
    }

    public void reportImmediately(ReportData pending) {
        app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + pending.getDbId());
        // Sent right away through the dispatcher, with null as the second argument.
        ReportDispatcher.INSTANCE.reportNow(pending, null);
    }

    public void appendRecords(ReportData data, List<MetricRecord> itemList) {
        if (data != null) {
            // Writes into the report's params object, so a pending report grows in place.
            this.putRecordsInto(data.getParams(), itemList);
        }
    }

    public void drainTo(@NonNull ArrayList<MetricRecord> out, int max) {
        // The list is reused between batches, so it is emptied first.
        out.clear();

        for (int i = 0; i < max && !this.queue.isEmpty(); ++i) {
            MetricRecord bean = this.queue.poll();
            // poll can still return null if another thread empties the queue after the isEmpty
            // check.
            if (bean == null) {
                break;
            }
            out.add(bean);
        }
        return;
    }

    public void putRecordsInto(JSONObject headNode, List<MetricRecord> itemList) {
        String recordListKey = StringDecoder._se_v1("").intern();
        String infoNodeKey = StringDecoder._se_v1("").intern();
        if (headNode != null && itemList != null && !itemList.isEmpty()) {
            try {
                // Finds or creates the nested object and its array, so repeated calls append to
                // the same array instead of replacing it.
                JSONObject infoNode = headNode.optJSONObject(infoNodeKey);
                if (infoNode == null) {
                    infoNode = new JSONObject();
                    headNode.put(infoNodeKey, infoNode);
                }

                JSONArray recordList = infoNode.optJSONArray(recordListKey);
                if (recordList == null) {
                    recordList = new JSONArray();
                    infoNode.put(recordListKey, recordList);
                }

                Iterator<MetricRecord> iterator = itemList.iterator();

                while (iterator.hasNext()) {
                    MetricRecord bean = iterator.next();
                    // Each record adds its content value as one array element.
                    recordList.put(bean.content);
                }
            } catch (Throwable e) {
                app.logging.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(),
                        ExceptionFormatter.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }
}
