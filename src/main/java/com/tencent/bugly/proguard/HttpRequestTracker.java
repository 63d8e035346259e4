/*
 * Times a single HttpURLConnection request and hands a summary to a shared listener. Each tracker
 * stamps stage times from SystemClock.uptimeMillis, setting each one only once, and turns them
 * into durations on its RequestRecord through finalizeRecord. The byte-count and response
 * callbacks decide the record's path: some finalize it and submit it at once, others park it in
 * the static RecordQueue. Parked records are flushed by a monitor-thread task once they are older
 * than three minutes. Every tracker shares one queue and one listener, and a record reaches the
 * listener at most once, only while a listener is set.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.network.ClientBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * HTTP请求耗时及异常数据采集类
 */

public class HttpRequestTracker {

    public static final boolean DEBUG = false;

    /**
     * Shared by every tracker instance, so one listener and one chain of expiry tasks serve all
     * tracked connections.
     */
    public static final RecordQueue queue = new RecordQueue();

    /**
     * Each mark holds an uptime in milliseconds, or 0 while that stage has not been reached; the
     * mark methods below test for 0 so the first stamp wins.
     */
    public long startUptime = 0L;
    public long responseTime = 0L;
    public long connectStart = 0L;
    public long errorTime = 0L;
    public long requestStart = 0L;
    public long requestEnd = 0L;
    public long completeTime = 0L;
    public long readEndTime = 0L;

    public final RequestRecord record = new RequestRecord();
    /**
     * The connection is held weakly so the tracker does not keep it alive; responseCode and
     * markSent read it through this reference and cope with a cleared value.
     */
    public final WeakReference<HttpURLConnection> connectionRef;


    /**
     * 设置异常回调监听器
     *
     * @param listener 回调接口
     */
    public static void setListener(ReportListener listener) {
        // Replaces the listener for all trackers at once; with null, submit still removes records
        // but reports nothing.
        queue.listener = listener;
    }

    /**
     * 异常数据是否可以生成
     */
    public static boolean hasListener() {
        return queue.listener != null;
    }

    /**
     * Holds records that were finalized for later reporting but not yet submitted, and flushes
     * them after EXPIRE_MILLIS if nothing submits them first.
     */
    public static class RecordQueue {
        /**
         * 3 * 60 * 1000 = 180000 ms.
         */
        public static final long EXPIRE_MILLIS = 3 * 60 * 1000L;

        public final ConcurrentLinkedQueue<RequestRecord> pending = new ConcurrentLinkedQueue<>();
        public final AtomicBoolean scheduled = new AtomicBoolean(false);
        public ReportListener listener = null;

        /**
         * Stamping enqueueTime is what makes isEnqueued true, so a record is offered at most once;
         * a null or already enqueued record still starts the expiry chain when other records are
         * pending.
         */
        public void add(RequestRecord record) {
            if (record != null && !record.isEnqueued()) {
                record.enqueueTime = SystemClock.uptimeMillis();
                pending.offer(record);
            }
            if (!pending.isEmpty()) {
                scheduleExpiry();
            }
        }

        public final void scheduleExpiry() {
            // Only the caller that flips the flag from false to true schedules a task, so at most
            // one expiry chain runs at a time.
            if (!scheduled.compareAndSet(false, true)) {
                return;
            }
            // The task reposts itself every EXPIRE_MILLIS while records remain and clears the flag
            // once the queue is empty, so the next add starts a fresh chain.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    expireOld();
                    if (pending.isEmpty()) {
                        scheduled.set(false);
                    } else {
                        ThreadManager.runInMonitorThread(this, EXPIRE_MILLIS);
                    }
                }
            };
            ThreadManager.runInMonitorThread(task, EXPIRE_MILLIS);
        }

        public void expireOld() {
            app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            long now = SystemClock.uptimeMillis();
            ArrayList<RequestRecord> expired = new ArrayList<>();
            for (RequestRecord requestRecord : pending) {
                // Age must strictly exceed 180000 ms. If the task runs exactly on time, a record
                // enqueued in the same millisecond that the chain was scheduled has age 180000 at
                // the first run and waits for the next run, up to about 360 s after it was
                // enqueued.
                if (requestRecord.isEnqueued() && (now - requestRecord.enqueueTime) > EXPIRE_MILLIS) {
                    expired.add(requestRecord);
                }
            }
            // Expired records are gathered first and submitted afterwards, so submit removes them
            // from pending outside the iteration.
            for (RequestRecord expiredRecord : expired) {
                submit(expiredRecord);
            }
        }

        public final void submit(@NonNull RequestRecord record) {
            // The submitted flag makes submission one-shot per record, whether it comes from the
            // response path or from expiry. The record leaves pending even when there is no
            // listener or the request is not monitored, so in those cases it is dropped.
            if (record.submitted.compareAndSet(false, true)) {
                pending.remove(record);
                // The listener is read once into a local, so the null check and the enqueue call
                // see the same object.
                ReportListener listener = this.listener;
                if (listener != null && ReportBuilder.shouldMonitorRequest(record)) {
                    MetricRecord reportData = record.toReportData();
                    listener.enqueue(reportData);
                }
            }
        }
    }

    public final long elapsed(long start, long end) {
        // Returns 0 unless both marks are set; for example start 5000 and end 5300 give 300, and
        // an unset end gives 0.
        return (start > 0 && end > 0) ? (end - start) : 0;
    }

    // 空实现
    public final void logStage(String s) {
    }

    public final long totalTime() {
        // Before a response is stamped this measures up to now: startUptime 1000 and now 1800 give
        // 800.
        if (responseTime > 0 && startUptime > 0) {
            return responseTime - startUptime;
        }
        return SystemClock.uptimeMillis() - startUptime;
    }

    public void setMethod(String s) {
        record.method = s;
    }

    public final int responseCode() {
        // Returns -1 when the connection has been collected or getResponseCode throws;
        // getResponseCode can block while it reads the status line.
        try {
            HttpURLConnection connection = connectionRef.get();
            if (connection != null) {
                return connection.getResponseCode();
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    public void markConnect() {
        if (connectStart != 0L) {
            return;
        }
        connectStart = SystemClock.uptimeMillis();
    }

    /**
     * With sent false the exception is also recorded. errorTime later serves as the end of
     * connectTime in finalizeRecord.
     */
    public void markError(boolean sent, IOException e) {
        if (errorTime != 0L) {
            return;
        }
        errorTime = SystemClock.uptimeMillis();
        if (!sent) {
            setError(StringDecoder._se_v1("").intern(), e);
        }
    }

    public void markResponse() {

        // The stage text is fetched before the guard, so it is fetched even on repeat calls that
        // return early.
        String stage = StringDecoder._se_v1("").intern();
        if (responseTime != 0L) {
            return;
        }
        responseTime = SystemClock.uptimeMillis();
        // Finalizes without enqueueing and then submits directly, so a record that reaches this
        // point is reported right away rather than after expiry.
        finalizeRecord(false, stage);
        submit();
    }

    public void markRequest() {
        if (requestEnd != 0L) {
            return;
        }
        requestEnd = SystemClock.uptimeMillis();
    }

    public void markSent() {
        if (requestStart != 0L) {
            return;
        }
        // Trace headers are read from the request properties only on the first call, before
        // requestStart is stamped.
        record.captureTraceHeaders(connectionRef.get());
        requestStart = SystemClock.uptimeMillis();
    }

    public void markFirstByte() {
        if (readEndTime != 0L) {
            return;
        }
        // The response code is fetched lazily and only while it is still unknown.
        if (record.responseCode == -1) {
            record.responseCode = responseCode();
        }
        readEndTime = SystemClock.uptimeMillis();
    }

    public void markCompleted() {
        String tag = StringDecoder._se_v1("").intern();
        String stage = StringDecoder._se_v1("").intern();
        if (completeTime != 0L) {
            return;
        }
        if (record.responseCode == -1) {
            record.responseCode = responseCode();
        }
        long currentTimeMillis = SystemClock.uptimeMillis();
        completeTime = currentTimeMillis;
        // readTime set here is recomputed in finalizeRecord as elapsed(startUptime, completeTime),
        // which gives the same value when both marks are positive.
        record.readTime = currentTimeMillis - startUptime;
        // The debug line is wrapped in a try so a logging failure cannot reach the caller.
        if (ClientBuilder.isDebug()) {
            try {
                app.logging.Logger2.INSTANCE.v(tag,
                        new StringBuilder(stage).append(record.url)
                                .append(StringDecoder._se_v1("").intern()).append(record.traceId)
                                .append(StringDecoder._se_v1("").intern())
                                .append(record.spanId).toString());
            } catch (Throwable ignored) {
            }
        }
    }

    public void markRequestDone(boolean done) {
        // With true the request end is stamped before completion; with false only the send start
        // is stamped.
        if (done) {
            markRequest();
            markCompleted();
        } else {
            markSent();
        }
    }

    /**
     * The type argument is not stored. A null exception clears the stored exception but keeps the
     * previous errorMessage.
     */
    public void setError(String type, Exception e) {
        record.exception = e;
        if (e != null) {
            record.errorMessage = e.getMessage();
        }
    }

    public void putExtra(String key, String value) {
        try {
            // Null or empty keys are skipped, and any failure while putting is swallowed.
            if (!TextUtils.isEmpty(key)) {
                record.extraParams.put(key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    public HttpRequestTracker(HttpURLConnection connection) {
        // Wall-clock time is kept for the report timestamp, while uptime drives every duration, so
        // clock changes do not skew the timings.
        record.startTimeMillis = System.currentTimeMillis();
        startUptime = SystemClock.uptimeMillis();
        connectionRef = new WeakReference<>(connection);

        // fillFromConnection catches its own failures, so bad URL data leaves default fields
        // instead of failing construction.
        record.fillFromConnection(connection);
        ClientBuilder.appendTraceContext(connection);
    }

    public void addBytes(boolean sent, int bytes) {
        // When the flag is true the bytes count as received and the record is finalized without
        // enqueueing, then submitted. When it is false the bytes count as sent, the request end is
        // stamped, and the record is parked in the queue.
        if (sent) {
            record.receivedBytes += bytes;
            markFirstByte();
        } else {
            record.sentBytes += bytes;
            markRequest();
        }
        finalizeRecord(!sent, sent ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        if (sent) {
            submit();
        }
    }

    /**
     * Mirrors addBytes, but it records the exception and stamps no stage times.
     */
    public void addBytesWithError(boolean sent, int bytes, IOException e) {
        if (sent) {
            record.receivedBytes += bytes;
        } else {
            record.sentBytes += bytes;
        }
        record.exception = e;
        if (e != null) {
            record.errorMessage = e.getMessage();
        }
        finalizeRecord(!sent, sent ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        if (sent) {
            submit();
        }
    }

    /**
     * 负责把“时间指标”和“结果标记”整理到对象里，方便后续打印或上报。
     */
    public final void finalizeRecord(boolean sent, String stage) {
        RequestRecord record = this.record;
        // Each duration uses the 0 rule of elapsed, so a stage that never happened reports 0
        // rather than a negative or huge value.
        record.totalCostTime = totalTime();
        record.connectTime = elapsed(connectStart, errorTime);
        record.sendTime = elapsed(requestStart, requestEnd);
        record.responseWaitTime = elapsed(requestEnd, completeTime);
        record.finishTime = elapsed(completeTime, readEndTime);
        record.readTime = elapsed(startUptime, completeTime);
        // An unknown code (-1) counts as success, as does any code from 200 to 299; for example
        // 404 gives false.
        record.success = (record.responseCode >= 200 && record.responseCode < 300) || record.responseCode == -1;
        record.responseMessage = stage;
        if (sent && !record.isEnqueued()) {
            // The isEnqueued check inside add runs under the record's lock, so when two callers
            // both pass the outer check, only one stamps and offers the record.
            synchronized (record) {
                queue.add(record);
            }
        }
    }

    public final void submit() {
        // Exceptions thrown from submission, including those from the listener, are swallowed so
        // they never reach the I/O path being tracked.
        try {
            queue.submit(this.record);
        } catch (Exception ignored) {
        }
    }

    /**
     * Mutable snapshot of one request. Numeric fields start at 0, and response and result codes
     * start at -1 to mean unknown.
     */
    public static class RequestRecord {
        public long startTimeMillis = 0L;
        public boolean success = false;
        public long totalCostTime = 0L;
        public long connectTime = 0L;
        public long sendTime = 0L;
        public long responseWaitTime = 0L;
        public long readTime = 0L;
        public long finishTime = 0L;
        public int responseCode = -1;
        public int resultCode = -1;
        public long sentBytes = 0L;
        public long receivedBytes = 0L;
        public boolean isHttps = false;
        public String url = "";
        public String protocol = "";
        public String host = "";
        public String path = "";
        public String remoteHost = "";
        public String query = "";
        public String method = "";
        public String extra = "";
        public Exception exception = null;
        public String errorMessage = "";
        public String responseMessage = "";
        public String port = "";
        public long enqueueTime = 0L;
        /**
         * Guards against double reporting; it is set by RecordQueue.submit and never reset.
         */
        public final AtomicBoolean submitted = new AtomicBoolean(false);

        public String traceId = null;
        public String spanId = null;
        public HashMap<String, String> extraParams = new HashMap<>();

        public final String nullToEmpty(String value) {
            return value == null ? "" : value;
        }


        public MetricRecord toReportData() {
            String tag = StringDecoder._se_v1("").intern();
            String stage = StringDecoder._se_v1("").intern();
            // On any failure while filling the JSON the error is logged and the partly filled
            // report is still returned. Two timing slots are always written as 0.
            MetricRecord report = ReportBuilder.buildReportInfo();
            try {
                report.timestamp = startTimeMillis;
                report.hasError = exception != null;
                report.content = new JSONObject();
                report.content.put(StringDecoder._se_v1("").intern(), report.timestamp);
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(protocol));
                report.content.put(StringDecoder._se_v1("").intern(), isHttps);
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(host));
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(path));
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(query));
                report.content.put(StringDecoder._se_v1("").intern(), url);
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(method));
                report.content.put(StringDecoder._se_v1("").intern(), nullToEmpty(report.reportType));
                report.content.put(StringDecoder._se_v1("").intern(), responseCode);
                report.content.put(StringDecoder._se_v1("").intern(), resultCode);
                report.content.put(StringDecoder._se_v1("").intern(), totalCostTime);
                report.content.put(StringDecoder._se_v1("").intern(), 0L);
                report.content.put(StringDecoder._se_v1("").intern(), connectTime);
                report.content.put(StringDecoder._se_v1("").intern(), 0L);
                report.content.put(StringDecoder._se_v1("").intern(), sendTime);
                report.content.put(StringDecoder._se_v1("").intern(), responseWaitTime);
                report.content.put(StringDecoder._se_v1("").intern(), finishTime);
                report.content.put(StringDecoder._se_v1("").intern(), readTime);
                report.content.put(StringDecoder._se_v1("").intern(), sentBytes);
                report.content.put(StringDecoder._se_v1("").intern(), receivedBytes);
                report.content.put(StringDecoder._se_v1("").intern(), remoteHost);
                report.content.put(StringDecoder._se_v1("").intern(), port);
                ReportBuilder.putBaseInfo(report.content);
                ReportBuilder.putErrorInfo(report.content,errorMessage, exception);
                report.content.put(StringDecoder._se_v1("").intern(), CustomFactory.getInstance().getCustomJson());
                //扩展字段
                JSONObject jObj = new JSONObject();
                jObj.put(StringDecoder._se_v1("").intern(), traceId);
                jObj.put(StringDecoder._se_v1("").intern(), spanId);
                report.content.put(StringDecoder._se_v1("").intern(), jObj);

                if (ClientBuilder.isDebug()) {
                    app.logging.Logger2.INSTANCE.d(tag, new StringBuilder(stage).append(jObj).toString());
                }
            } catch (Throwable t) {
                app.logging.Logger2.INSTANCE.e(tag, ExceptionFormatter2.appendThrowable(
                        StringDecoder._se_v1("").intern(), t));
            }
            return report;
        }

        public boolean isEnqueued() {
            // Uptime stamps are positive, so a nonzero enqueueTime marks that add has already run.
            return enqueueTime > 0L;
        }

        public void fillFromConnection(HttpURLConnection connection) {
            try {
                URL url = connection.getURL();
                method = connection.getRequestMethod();
                this.url = url.toString();
                protocol = url.getProtocol();
                // isHttps compares the protocol against a fixed string from the decoder.
                isHttps = StringDecoder._se_v1("").intern().equals(protocol);
                host = url.getHost();
                path = url.getPath();
                query = connection.getURL().getQuery();
                remoteHost = url.getHost();
                // URL.getPort returns -1 when the URL names no explicit port, so port can be the
                // string "-1".
                port = String.valueOf(url.getPort());
            } catch (Throwable t) {
                app.logging.Logger2.INSTANCE.d(
                        StringDecoder._se_v1("").intern(),
                        ExceptionFormatter.appendMessage(t, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }

        public void captureTraceHeaders(HttpURLConnection connection) {
            // A null connection, for example one already collected, leaves any previously captured
            // ids unchanged.
            if (connection != null) {
                traceId = connection.getRequestProperty(StringDecoder._se_v1("").intern());
                spanId = connection.getRequestProperty(StringDecoder._se_v1("").intern());
            }
        }

        @Override
        public String toString() {
            // Builds a one-line debug description of the record's main fields, with the span id
            // appended last through StringAppender.
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern())
                    .append(this.url)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.method)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.responseCode)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.sentBytes)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.receivedBytes)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.exception)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.totalCostTime)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.success)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.connectTime)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.sendTime)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.finishTime).append(StringDecoder._se_v1("").intern())
                    .append(this.extra)
                    .append(StringDecoder._se_v1("").intern())
                    .append(this.traceId).append(StringDecoder._se_v1("").intern());
            return StringAppender.appendPair(sb, this.spanId, StringDecoder._se_v1("").intern());
        }
    }

}
