/*
 * Connects a looper's dispatch callbacks to its base class's lag detection, and reports collected
 * block records. start runs the base start and resume before registering with
 * LooperDispatchWatcher, and stop undoes these in reverse order. Each dispatch start turns the
 * message's log string into an id for beginDetection, and the matching end passes that id with the
 * cost to endDetection. The static path filters a map of block records on the monitor thread and
 * sends those with nonzero cost as one JSON report.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import app.perf.stats.CrashCore;

import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.BlockCollector.BlockRecord;
import com.tencent.rmonitor.common.util.AppUtil;
import com.tencent.rmonitor.looper.provider.StackQueueProvider;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Watches one looper for lags: each message it dispatches is told to the lag monitor (a sampled
 * share of them has its stacks taken, see {@link AbstractLagMonitor}); the static helpers report
 * block records.
 */
public class LooperReporter extends AbstractLagMonitor implements ILooperDispatchListener {
    public static final String EMPTY = "";

    public final Looper looper;
    /**
     * Id of the dispatch in progress, kept so onDispatchEnd passes the same value that
     * onDispatchStart computed.
     */
    private long messageTarget = 0;

    public LooperReporter(Looper looper, ReportSettings settings) {
        super(settings);
        this.looper = looper;
        // The stack provider is set here, before start can run.
        setStackProvider(new StackQueueProvider());
    }

    @Override
    public Thread getMonitoredThread() {
        return looper.getThread();
    }

    @Override
    public void start() {
        super.start();
        resume();
        LooperDispatchWatcher.Companion.register(looper, this);
    }

    @Override
    public void stop() {
        LooperDispatchWatcher.Companion.unregister(looper, this);
        pause();
        super.stop();
    }

    @Override
    public boolean isOpen() {
        // Dispatch callbacks are wanted only while the monitor is resumed.
        return isResume();
    }

    @Override
    public void onDispatchStart(String log, long startTime) {
        // The int hash is widened to long; two messages with equal log strings get the same id.
        messageTarget = log.hashCode();
        beginDetection(messageTarget);
    }

    @Override
    public void onDispatchEnd(String log, long endTime, long cost) {
        // endTime is not used; detection is keyed on the id stored at start.
        endDetection(messageTarget, cost);
    }

    public static void filterAndReport(final ConcurrentHashMap<Integer, BlockRecord> concurrentHashMap) {
        // An empty map is only logged, and no task is posted.
        if (concurrentHashMap.isEmpty()) {
            app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else {
            // Filtering and reporting run on the monitor thread with no delay, away from the
            // caller's thread.
            ThreadManager.runInMonitorThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ArrayList arrayList = new ArrayList();
                    for (Integer num : ((AbstractMap<Integer, BlockRecord>) concurrentHashMap).keySet()) {
                        BlockRecord blockRecord = (BlockRecord) concurrentHashMap.get(num);
                        // Records with zero cost are logged with their cost and detail and left
                        // out of the report.
                        if (LooperReporter.hasValidCost(blockRecord)) {
                            arrayList.add(blockRecord);
                        } else {
                            app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                                    + blockRecord.cost + StringDecoder._se_v1("").intern() + blockRecord.detail);
                        }
                    }
                    // Called even when every record was filtered out; reportRecords then only
                    // logs.
                    LooperReporter.reportRecords(arrayList);
                }
            }, 0L);
        }
    }

    public static boolean hasValidCost(BlockRecord blockRecord) {
        return blockRecord != null && blockRecord.cost != 0;
    }

    /**
     * The same key names both the base report JSON and the ReportData; a null base JSON ends the
     * call without sending.
     */
    public static void reportRecords(ArrayList<BlockRecord> arrayList) {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        try {
            if (arrayList.isEmpty()) {
                app.logging.Logger2.INSTANCE.i(str2, StringDecoder._se_v1("").intern());
            } else {
                JSONObject create = JsonFactory.create(CrashCore.application,
                        StringDecoder._se_v1("").intern(), str, CrashCore.userMeta);
                if (create == null) {
                    return;
                }
                JSONObject create2 = JsonFactory.createWithType(JsonFactory.SYSTEM_TYPE);
                create2.put(StringDecoder._se_v1("").intern(), AppUtil.INSTANCE.getProcessName(CrashCore.application));
                create.put(StringDecoder._se_v1("").intern(), create2);
                JSONArray jSONArray = new JSONArray();
                Iterator<BlockRecord> it = arrayList.iterator();
                while (it.hasNext()) {
                    BlockRecord next = it.next();
                    // Null entries are skipped; each other record adds its own JSON to one array.
                    if (next != null) {
                        jSONArray.put(next.toJson());
                    }
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(StringDecoder._se_v1("").intern(), jSONArray);
                create.put(StringDecoder._se_v1("").intern(), jSONObject);
                ReportData reportData = new ReportData(CrashCore.userMeta.uin, 1, str, create);
                ReportDataSender.SharedInstanceHolder.getInstance().reportPlugin(true, reportData);
                report.dispatch.ReportDispatcher.INSTANCE.reportNow(reportData, null);
            }
        } catch (Throwable th) {
            // Any throwable is logged with a message and not rethrown.
            app.logging.Logger2.INSTANCE.logErrorWithMessage(str2, StringDecoder._se_v1("").intern(), th);
        }
    }

    /**
     * Same as reportRecords.
     */
    public static void submitRecords(ArrayList arrayList) {
        reportRecords(arrayList);
    }

    /**
     * Same as hasValidCost: true only for a non-null record with nonzero cost.
     */
    public static boolean isValidItem(BlockRecord blockRecord) {
        return hasValidCost(blockRecord);
    }
}
