/*
 * Collects timing, byte and error statistics for one event-stream connection and sends them as a
 * single report. While the static enabled flag is on, the constructor allocates six latency
 * buckets, a Handler on the SSE thread looper and a ReportTask. Updates such as setConnected,
 * recordBucket, addBytesReceived and setLastTime change the session's own fields and forward the
 * same call to each EventEntry that has not been disabled. scheduleReport restarts a countdown of
 * timeoutMillis on that Handler. When the countdown expires, ReportTask closes the session with
 * finishSession and sends toJson inside a report envelope.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.sse.BuglyCustomSseEventWrap;
import com.tencent.bugly.sse.BuglyEventSourceListener;

import app.logging.Logger2;
import app.perf.stats.CrashCore;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSourceStats {
    public static final String EMPTY = "";
    public static final int BUCKET_0 = 0;
    public static final int BUCKET_1 = 1;
    public static final int BUCKET_2 = 2;
    public static final int BUCKET_3 = 3;
    public static final int BUCKET_4 = 4;
    public static final int BUCKET_5 = 5;
    public long startTime;
    public Handler handler;
    public String url;
    public String tag;
    public long totalTime;
    public int count;
    public boolean connected;
    public long lastTime;
    public String host;
    public ReportTask task;
    public Throwable error;
    public long lastReceived;
    public boolean failed;
    public long bytesReceived;
    /**
     * For each bucket, the count of recorded durations, with their summed milliseconds in
     * bucketTotals. Both stay null unless enabled was true at construction.
     */
    public int[] bucketCounts;
    public long[] bucketTotals;
    public Integer sessionId;
    /**
     * Per-URL sub-records keyed by the URL given to addEntry. A repeated URL replaces the earlier
     * entry.
     */
    public Map<String, EventEntry> entries = new ConcurrentHashMap<>();

    /**
     * Read at construction and on each addEntry and disableEntry call. A session built while it
     * was false keeps no buckets, Handler or task.
     */
    public static boolean enabled;
    /**
     * Delay in milliseconds that scheduleReport waits before the session is reported.
     */
    public static int timeoutMillis = 60000;
    /**
     * Only controls whether report also logs the built JSON; the report is sent either way.
     */
    public boolean active = true;

    /** Closes the session and sends its report once the timeout has passed. */
    public static class ReportTask implements Runnable {
        public EventSourceStats session;

        public ReportTask(EventSourceStats session) {
            this.session = session;
        }

        @Override
        public void run() {
            // Drops any further queued run of this task before the session is closed and sent.
            session.cancelScheduled();
            session.finishSession();
            session.report();
        }
    }

    public EventSourceStats(String url, Integer sessionId) {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        try {
            Logger2.INSTANCE.debug(str, new StringBuilder().append(str2).append(url).append(StringDecoder._se_v1("").intern()).append(enabled).append(StringDecoder._se_v1("").intern()).append(timeoutMillis).toString());
            // When disabled, every field below stays null. Methods that check handler or
            // bucketCounts then do nothing, and toJson fails and returns null.
            if (enabled) {
                // one slot per latency bucket
                this.bucketCounts = new int[6];
                Arrays.fill(this.bucketCounts, 0);
                this.bucketTotals = new long[6];
                Arrays.fill(this.bucketTotals, 0);
                Handler handler = new Handler(ThreadManager.getSSEThreadLooper());
                this.handler = handler;
                this.tag = StringDecoder._se_v1("").intern();
                this.url = url;
                // new URL throws for a malformed url. The catch then leaves task and sessionId
                // null, while the fields set before this line keep their values.
                this.host = new URL(url).getHost();
                this.task = new ReportTask(this);
                this.sessionId = sessionId;
            }
        } catch (Throwable th) {
            Logger2.INSTANCE.error(str, "");
        }
    }

    public static void finishSessionFor(EventSourceStats stats) {
        stats.finishSession();
    }

    /** Maps a duration in milliseconds to its latency bucket. */
    public final int bucketIndex(long j) {
        // Ranges are half-open: 499 gives bucket 0, 500 gives bucket 1 and 2500 gives bucket 2.
        // Any value of 60000 or more, and any negative value, falls through to bucket 5.
        if (BUCKET_0 <= j && j < 500L) {
            return BUCKET_0;
        }
        if (500L <= j && j < 1000L) {
            return BUCKET_1;
        }
        if (1000L <= j && j < 3000L) {
            return BUCKET_2;
        }
        if (3000L <= j && j < 10000L) {
            return BUCKET_3;
        }
        if (10000L <= j && j < 60000L) {
            return BUCKET_4;
        }
        return BUCKET_5;
    }

    public final void finishSession() {
        long curTime = System.currentTimeMillis();
        // Finishing marks the session and each active entry as connected.
        setConnected(true);
        // Measures from the last mark, or from startTime while lastTime is still 0. With startTime
        // 1000, lastTime 0 and now 1700, 700 ms is recorded in bucket 1, and lastTime becomes 1700
        // for the next interval.
        recordBucket(curTime - (this.lastTime == 0 ? this.startTime : this.lastTime));
        this.lastTime = curTime;
        count++;
        // a stream is kept by the listener (its hash) or by the app's id: remove it where it is this one
        BuglyEventSourceListener.EVENT_SOURCE_META_MAP.remove(this.sessionId, this);
        BuglyCustomSseEventWrap.EVENT_SOURCE_META_MAP.remove(this.sessionId, this);
        Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(this.sessionId).toString());
    }

    public void addEntry(String url) {
        EventEntry entry;
        // Ignored when disabled or when url is null or empty.
        if (enabled && !TextUtils.isEmpty(url)) {
            entry = new EventEntry();
            entry.name = url;
            entries.put(url, entry);
        }
    }

    public void recordError(Throwable th) {
        this.error = th;
        this.failed = true;
        // Only entries that are not disabled see the error. The session itself keeps the last
        // throwable and sets the failed flag.
        for (EventEntry each : entries.values()) {
            if (!each.disabled) {
                each.onError(th);
            }
        }
    }

    public void setConnected(boolean isConnected) {
        this.connected = isConnected;
        for (EventEntry each : entries.values()) {
            if (!each.disabled) {
                each.setConnected(isConnected);
            }
        }
    }

    public void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    public void recordDuration(long j) {
        // Durations go only to the entries; the session's totalTime changes only through
        // setTotalTime.
        for (EventEntry each : entries.values()) {
            if (!each.disabled) {
                each.recordDuration(j);
            }
        }
    }

    public void disableEntry(String url) {
        EventEntry entry;
        // A disabled entry stops receiving forwarded updates but is still serialized by toJson.
        if (enabled && !TextUtils.isEmpty(url) && (entry = entries.get(url)) != null) {
            entry.disabled = true;
        }
    }

    public void report() {
        String TAG = StringDecoder._se_v1("").intern();
        String REPORT_NAME = StringDecoder._se_v1("").intern();
        try {
            JSONObject create = JsonFactory.create(CrashCore.application, StringDecoder._se_v1("").intern(), REPORT_NAME, CrashCore.userMeta);
            assert create != null;
            // When toJson fails it returns null, which JSONObject.put treats as removing the key,
            // so the envelope is still sent without the session data.
            create.put(StringDecoder._se_v1("").intern(), toJson());
            create.put(StringDecoder._se_v1("").intern(), EMPTY);
            if (this.active) {
                Logger2.INSTANCE.info(TAG, create.toString());
            }
            ReportData data = new ReportData(CrashCore.userMeta.uin, BUCKET_1, REPORT_NAME, create);
            // The data gets the UPLOAD_ANY upload strategy and is passed to reportNow without a
            // callback.
            data.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
            report.dispatch.ReportDispatcher.INSTANCE.reportNow(data, null);
            return;
        } catch (Throwable th) {
            // Any exception while building or dispatching is logged, and the report is dropped.
            Logger2.INSTANCE.logThrowable(TAG, th);
        }
    }

    public void setStartTime(long startTime2) {
        this.startTime = startTime2;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    /** Restarts the countdown after which the session is reported. */
    public void scheduleReport() {
        // A session built while disabled has no Handler and never schedules. Otherwise the pending
        // task is removed first, so calling this on every event pushes the report back by
        // timeoutMillis each time.
        if (handler != null) {
            cancelScheduled();
            handler.postDelayed(task, (long) timeoutMillis);
        }
    }

    public void setLastTime(long lastTime2) {
        this.lastTime = lastTime2;
        // Also moves each active entry's mark, and finishSession measures the next interval from
        // this time.
        for (EventEntry each : entries.values()) {
            if (!each.disabled) {
                each.setLastTime(lastTime2);
            }
        }
    }

    public final JSONObject toJson() {
        try {
            JSONObject create = JsonFactory.createWithType(JsonFactory.DEFAULT_TYPE);
            create.put(StringDecoder._se_v1("").intern(), url);
            create.put(StringDecoder._se_v1("").intern(), tag);
            create.put(StringDecoder._se_v1("").intern(), failed);
            create.put(StringDecoder._se_v1("").intern(), connected);
            create.put(StringDecoder._se_v1("").intern(), bytesReceived);
            create.put(StringDecoder._se_v1("").intern(), totalTime);
            create.put(StringDecoder._se_v1("").intern(), startTime);
            create.put(StringDecoder._se_v1("").intern(), lastTime);
            create.put(StringDecoder._se_v1("").intern(), host);
            create.put(StringDecoder._se_v1("").intern(), RomInfoProvider.getNetworkName(AppContextHolder.getContext()));
            // Bucket counts go into a nested object; bucketTotals are not serialized.
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), bucketCounts[BUCKET_0]);
            json.put(StringDecoder._se_v1("").intern(), bucketCounts[BUCKET_1]);
            json.put(StringDecoder._se_v1("").intern(), bucketCounts[BUCKET_2]);
            json.put(StringDecoder._se_v1("").intern(), bucketCounts[BUCKET_3]);
            json.put(StringDecoder._se_v1("").intern(), bucketCounts[BUCKET_4]);
            json.put(StringDecoder._se_v1("").intern(), bucketCounts[BUCKET_5]);
            create.put(StringDecoder._se_v1("").intern(), json);
            JSONArray array = new JSONArray();
            // Every entry is serialized, disabled ones included.
            for (EventEntry json2 : entries.values()) {
                array.put(json2.toJson());
            }
            create.put(StringDecoder._se_v1("").intern(), array);
            return create;
        } catch (Throwable th) {
            // Any failure, such as bucketCounts being null in a session built while disabled,
            // makes this return null.
            Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
            return null;
        }
    }

    public void setTotalTime(long totalTime2) {
        this.totalTime = totalTime2;
    }

    public void incrementCount() {
        this.count++;
    }

    public void recordBucket(long j) {
        // Nothing is recorded without buckets. Otherwise, for example, j = 4200 adds 1 to
        // bucketCounts[3] and 4200 to bucketTotals[3], then forwards index 3 and 4200 to each
        // active entry.
        if (this.bucketCounts != null) {
            int bucketIndex = bucketIndex(j);
            if (bucketIndex != -1) {
                int[] iArr = this.bucketCounts;
                iArr[bucketIndex] = iArr[bucketIndex] + BUCKET_1;
                long[] jArr = this.bucketTotals;
                jArr[bucketIndex] = jArr[bucketIndex] + j;
                for (EventEntry each : entries.values()) {
                    if (!each.disabled) {
                        each.recordBucket(bucketIndex, j);
                    }
                }
            }
        }
    }

    public void addBytesReceived(long j) {
        // Adds to a running total, and the same increment goes to each active entry.
        this.bytesReceived += j;
        for (EventEntry each : entries.values()) {
            if (!each.disabled) {
                each.addBytesReceived(j);
            }
        }
    }

    public void setLastReceived(long lastReceived2) {
        this.lastReceived = lastReceived2;
    }
}
