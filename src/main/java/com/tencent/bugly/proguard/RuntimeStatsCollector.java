/*
 * Takes runtime memory samples each time the garbage collector finalizes a throwaway guard object,
 * and keeps the newest 100 for JSON export. start checks the Android version and a config item,
 * then plants the first FinalizerGuard; each guard's finalize calls recordSample on the singleton
 * and plants a successor. recordSample moves the work to the monitor thread, where collectSnapshot
 * parses Debug.getRuntimeStats and the result is compared with lastSnapshot before being appended
 * to the bounded history deque. toJsonBetween reads that deque newest-first under the same lock
 * the writer holds.
 */
package com.tencent.bugly.proguard;

import android.os.Debug;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuntimeStatsCollector {
    /**
     * Capacity of history; once it is full, recordSample drops the oldest sample for each new one.
     */
    public static final int MAX_HISTORY_SIZE = 100;
    public static final int MAX_EXPORT_COUNT = 10;
    public static final int BYTES_PER_KB = 1024;
    public static final String EMPTY_STRING = "";
    /**
     * Held only weakly so the guard becomes unreachable at once and is finalized by the next
     * collection that reclaims it.
     */
    public WeakReference<FinalizerGuard> guardRef = null;
    /**
     * Set once by start; no code shown clears it, so a second start only logs.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Oldest sample at the head and newest at the tail, because offer appends; both writers and
     * readers synchronize on this deque.
     */
    public final LinkedBlockingDeque<RuntimeStatsSnapshot> history = new LinkedBlockingDeque<>(MAX_HISTORY_SIZE);
    /**
     * Written only from the monitor-thread task in recordSample; it becomes the "previous" sample
     * for the next delta, even when it fails isValid.
     */
    public RuntimeStatsSnapshot lastSnapshot = null;

    /**
     * The singleton is built when getInstance or a guard's finalize first touches this holder.
     */
    public static final class InstanceHolder {
        public static final RuntimeStatsCollector instance = new RuntimeStatsCollector();
    }

    /** Takes a sample whenever it gets finalized and then replaces itself with a fresh guard. */
    public class FinalizerGuard {
        public FinalizerGuard() {
        }

        @Override
        public void finalize() throws Throwable {
            // The sample is posted asynchronously by recordSample, so the finalizer thread does
            // not wait for the stats read.
            super.finalize();
            InstanceHolder.instance.recordSample();
            // Without a successor, sampling would stop after one collection; the new guard is
            // again only weakly held, so each collection that reclaims it triggers another sample.
            guardRef = new WeakReference<>(new FinalizerGuard());
        }
    }

    /**
     * Fields left at -1 were not found in the runtime stats; grewFlag and pssDelta are filled by
     * recordSample, and grewFlag 2 means no earlier sample existed.
     */
    public class RuntimeStatsSnapshot {
        public static final String KEY_TOTAL_PSS = "";
        public static final String KEY_NATIVE_PSS = "";
        public static final String KEY_TOTAL_PSS_BASELINE = "";
        public static final String KEY_NATIVE_PSS_BASELINE = "";
        public static final String KEY_NATIVE_HEAP_SIZE = "";
        public static final String KEY_JAVA_HEAP_TOTAL = "";
        public static final String KEY_NATIVE_HEAP_FREE = "";
        public static final String KEY_LABEL = "";
        public static final String KEY_DETAIL = "";
        public static final String KEY_TIMESTAMP = "";
        public String detail = "";
        public String label = "";
        public long grewFlag = 2;
        public long nativePss = -1;
        public long totalPss = -1;
        public long nativePssBaseline = -1;
        public long totalPssBaseline = -1;
        public long nativeHeapSize = -1;
        public long nativeHeapFree = -1;
        public long javaHeapTotal = -1;
        public long timestamp = -1;
        public long pssDelta = -1;

        /**
         * A sample is usable only when both PSS readings were found and neither is below its
         * baseline; for example totalPss 5000 with baseline 4800 passes, but a missing key leaving
         * -1 fails.
         */
        public final boolean isValid() {
            long total = this.totalPss;
            return total >= 0 && total >= this.totalPssBaseline && this.nativePss >= 0 && this.nativePss >= this.nativePssBaseline;
        }

        /**
         * Full form of one sample, used for the newest match in toJsonBetween; returns null for an
         * invalid sample or on any JSON error.
         */
        public JSONObject toJson() {
            if (!isValid()) {
                return null;
            }
            try {
                JSONObject json = new JSONObject();
                json.put(StringDecoder._se_v1("").intern(), this.totalPss);
                json.put(StringDecoder._se_v1("").intern(), this.nativePss);
                json.put(StringDecoder._se_v1("").intern(), this.totalPssBaseline);
                json.put(StringDecoder._se_v1("").intern(), this.nativePssBaseline);
                // Heap sizes are integer-divided by 1024 here, while the PSS values and baselines
                // go out exactly as parsed.
                json.put(StringDecoder._se_v1("").intern(), this.nativeHeapSize / 1024);
                json.put(StringDecoder._se_v1("").intern(), this.javaHeapTotal / 1024);
                json.put(StringDecoder._se_v1("").intern(), this.nativeHeapFree / 1024);
                json.put(StringDecoder._se_v1("").intern(), this.label);
                json.put(StringDecoder._se_v1("").intern(), this.detail);
                json.put(StringDecoder._se_v1("").intern(), this.timestamp);
                return json;
            } catch (Throwable unused) {
                return null;
            }
        }
    }

    public static RuntimeStatsCollector getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Exports up to 10 samples whose timestamps fall inside the inclusive window [startTime,
     * endTime], walking newest to oldest. Example: timestamps 100, 200, 300 with window 150..300
     * give 300 as the full "latest" entry and compact entries for 300 and 200. An inverted window,
     * an empty history, no match or any error gives an empty object.
     */
    public JSONObject toJsonBetween(long startTime, long endTime) {
        if (startTime > endTime) {
            return new JSONObject();
        }
        if (this.history.isEmpty()) {
            return new JSONObject();
        }
        // Locks the deque so recordSample's poll-then-offer cannot interleave with this walk.
        synchronized (this.history) {
            try {
                JSONObject latest = null;
                Iterator<RuntimeStatsSnapshot> descendingIterator = this.history.descendingIterator();
                JSONArray snapshots = new JSONArray();
                int i = 0;
                // The counter advances only on matches, so samples outside the window do not use
                // up the 10 slots.
                while (descendingIterator.hasNext() && i < 10) {
                    RuntimeStatsSnapshot snapshot = descendingIterator.next();
                    long timestamp = snapshot.timestamp;
                    if (timestamp >= startTime && timestamp <= endTime) {
                        // Only the newest matching sample gets the full form; it can be null when
                        // that sample fails isValid.
                        if (i == 0) {
                            latest = snapshot.toJson();
                        }
                        snapshots.put(toJson(snapshot));
                        i++;
                    }
                }
                JSONObject result = new JSONObject();
                if (i > 0) {
                    result.put(StringDecoder._se_v1("").intern(), latest);
                    result.put(StringDecoder._se_v1("").intern(), snapshots);
                }
                return result;
            } catch (Throwable unused) {
                return new JSONObject();
            }
        }
    }

    /**
     * Compact form of a sample, built without the isValid check. Used native heap is (size - free)
     * / 1024, e.g. size 8388608 and free 1048576 give 7168.
     */
    public final JSONObject toJson(RuntimeStatsSnapshot snapshot) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), snapshot.grewFlag);
            json.put(StringDecoder._se_v1("").intern(), snapshot.pssDelta);
            json.put(StringDecoder._se_v1("").intern(), (snapshot.nativeHeapSize - snapshot.nativeHeapFree) / 1024);
            json.put(StringDecoder._se_v1("").intern(), snapshot.javaHeapTotal / 1024);
            json.put(StringDecoder._se_v1("").intern(), snapshot.timestamp);
            return json;
        } catch (Throwable t) {
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
            return new JSONObject();
        }
    }

    /**
     * Turns on sampling once, only on Android M or later (Debug.getRuntimeStats needs API 23), and
     * only when the config item is a MoneyTextBinder with GC info enabled or when
     * ProcessConfig.INSTANCE.enabled is set. Each rejected case is logged, and any exception is
     * logged rather than thrown.
     */
    public void start(String source) {
        String tag = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        try {
            app.logging.Logger2.INSTANCE.info(tag, prefix + source);
            if (this.started.get()) {
                app.logging.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
            } else if (!AndroidVersion.isOverM()) {
                app.logging.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
            } else {
                ReportKeys config = ConfigManager.INSTANCE.getConfig().getConfigItem(StringDecoder._se_v1("").intern());
                if (!(config instanceof MoneyTextBinder)) {
                    app.logging.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
                } else if (((MoneyTextBinder) config).getEnableGcInfo() || ProcessConfig.INSTANCE.enabled) {
                    app.logging.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
                    // Sampling begins when this first guard is finalized; start itself takes no
                    // sample.
                    this.started.compareAndSet(false, true);
                    this.guardRef = new WeakReference<>(new FinalizerGuard());
                } else {
                    app.logging.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
                }
            }
        } catch (Throwable t) {
            app.logging.Logger2.INSTANCE.logThrowable(tag, t);
        }
    }

    public RuntimeStatsSnapshot getLastSnapshot() {
        return this.lastSnapshot;
    }

    /**
     * Called from each guard's finalize; the sample is taken and stored on the monitor thread with
     * no delay.
     */
    public void recordSample() {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                try {
                    RuntimeStatsSnapshot current = RuntimeStatsCollector.this.collectSnapshot();
                    // A failed stats read is dropped without touching lastSnapshot or history.
                    if (current == null) {
                        return;
                    }
                    RuntimeStatsSnapshot previous = RuntimeStatsCollector.this.lastSnapshot;
                    // The first sample keeps grewFlag 2 and pssDelta -1, since there is nothing to
                    // compare it with.
                    if (previous != null) {
                        // grewFlag is 1 when the total PSS baseline rose since the previous
                        // sample. Example: previous 4000, current 4200 gives 1, and pssDelta is
                        // then the change in native PSS baseline; otherwise pssDelta is the change
                        // in native PSS itself and may be negative.
                        current.grewFlag = current.totalPssBaseline > previous.totalPssBaseline ? 1L : 0L;
                        current.pssDelta = current.grewFlag == 1 ? current.nativePssBaseline - previous.nativePssBaseline : current.nativePss - previous.nativePss;
                    }
                    RuntimeStatsCollector.this.lastSnapshot = current;
                    synchronized (RuntimeStatsCollector.this.history) {
                        // offer fails only when the deque holds 100 samples; polling the head
                        // evicts the oldest so the newest is kept.
                        if (!RuntimeStatsCollector.this.history.offer(current)) {
                            RuntimeStatsCollector.this.history.poll();
                            RuntimeStatsCollector.this.history.offer(current);
                        }
                    }
                } catch (Throwable t) {
                    app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
                }
            }
        }, 0L);
    }

    /**
     * Builds one sample from Debug.getRuntimeStats plus Runtime.totalMemory. A value that fails
     * Long.parseLong, or any other error, discards the whole sample by returning null.
     */
    public final RuntimeStatsSnapshot collectSnapshot() {
        try {
            Map<String, String> runtimeStats = Debug.getRuntimeStats();
            RuntimeStatsSnapshot snapshot = new RuntimeStatsSnapshot();
            snapshot.timestamp = System.currentTimeMillis();
            snapshot.javaHeapTotal = Runtime.getRuntime().totalMemory();
            for (Map.Entry<String, String> entry : runtimeStats.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // 65535 is an out-of-range selector that falls to the default branch, so keys
                // without a match are logged rather than stored.
                char which = 65535;
                // Switching on the key's hash, then confirming with equals, maps each known stat
                // name to a selector for the second switch; a hash collision with an unknown key
                // still fails the equals check.
                switch (key.hashCode()) {
                    case -1376014683:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = 5;
                            break;
                        }
                        break;
                    case -453042801:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = 3;
                            break;
                        }
                        break;
                    case -127282065:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = 7;
                            break;
                        }
                        break;
                    case 384293087:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = '\t';
                            break;
                        }
                        break;
                    case 678622797:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = 1;
                            break;
                        }
                        break;
                    case 1203038839:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = 2;
                            break;
                        }
                        break;
                    case 1982822581:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = '\b';
                            break;
                        }
                        break;
                    case 2086314558:
                        if (key.equals(StringDecoder._se_v1("").intern())) {
                            which = 6;
                            break;
                        }
                        break;
                }
                switch (which) {
                    case 1:
                        snapshot.nativePssBaseline = Long.parseLong(value);
                        break;
                    case 2:
                        snapshot.nativePss = Long.parseLong(value);
                        break;
                    case 3:
                        snapshot.totalPssBaseline = Long.parseLong(value);
                        break;
                    // No key maps to selector 4.
                    case 5:
                        snapshot.totalPss = Long.parseLong(value);
                        break;
                    case 6:
                        snapshot.nativeHeapSize = Long.parseLong(value);
                        break;
                    case 7:
                        snapshot.nativeHeapFree = Long.parseLong(value);
                        break;
                    case '\b':
                        // These two stats are kept as raw strings; the rest are parsed as longs.
                        snapshot.detail = value;
                        break;
                    case '\t':
                        snapshot.label = value;
                        break;
                    default:
                        app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), key + StringDecoder._se_v1("").intern() + value);
                        break;
                }
            }
            return snapshot;
        } catch (Throwable unused) {
            return null;
        }
    }
}
