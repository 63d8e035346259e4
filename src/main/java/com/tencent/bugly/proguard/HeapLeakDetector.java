/*
 * Watches objects for leaks by holding each one only through a weak reference and rechecking it
 * every five seconds, with a rate-limited forced GC between rounds. Objects enter through the
 * static checkLeak or through check on an instance, which applies its filter and waits for the
 * calling thread to go idle. A LeakCheckTask ends early once the referent is gone or enqueued, and
 * then returns its InspectUUID to the shared pool. After its round or elapsed limit, the task asks
 * the listener whether the object counts as leaked. Confirmed leaks go into the static
 * pendingDumps list under pendingLock. A HeapDumpTask on the dump thread then batches them: once
 * more than five wait or one is over three minutes old, it dumps the heap for the earliest entry
 * and reports the rest as already leaked.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.bugly.common.utils.RecyclablePool;
import com.tencent.bugly.proguard.HeapDumpResults.DumpResult;
import app.logging.Logger2;
import com.tencent.bugly.proguard.PluginTypes.LeakListener;
import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class HeapLeakDetector {

    /**
     * Snapshot of a confirmed leak waiting for a heap dump; timestamp is the wall-clock time it
     * was queued, which HeapDumpTask.shouldDump compares against the three-minute timeout.
     */
    public static class PendingLeak {
        public final InspectUUID uuid;
        public final LeakStats stats;
        public final long timestamp;
        public final LeakListener listener;

        public PendingLeak(InspectUUID uuid, LeakListener listener, long timestamp, LeakStats stats) {
            this.uuid = uuid;
            this.listener = listener;
            this.timestamp = timestamp;
            this.stats = stats;
        }
    }

    /**
     * 延迟检测对象是否泄漏的任务
     */
    public static class LeakCheckTask implements Runnable {

        /**
         * Handler the task reposts itself to between rounds, so each later round runs on this
         * handler's thread.
         */
        public final Handler retryHandler;
        public final LeakListener listener;
        public final InspectUUID uuid;
        /**
         * Number of rounds so far; shouldStopWaiting pre-increments it before comparing with the
         * configured maximum.
         */
        public int checkCount;
        public long startTime = 0;
        public final LeakStats stats;
        /**
         * When this stays false, waitedTime is always 0 in shouldStopWaiting and only the round
         * count can end the wait.
         */
        public boolean useElapsedClock = false;

        public LeakCheckTask(InspectUUID uuid, int checkCount, Handler retryHandler, LeakListener listener, LeakStats stats) {
            this.checkCount = checkCount;
            this.uuid = uuid;
            this.retryHandler = retryHandler;
            this.listener = listener;
            this.stats = stats;
            this.startTime = 0;
            // On Android M and above, a non-negative ElapsedClock reading becomes the baseline; a
            // negative reading is treated as unavailable.
            if (AndroidVersion.isOverM()) {
                long startElapsed = ElapsedClock.getRuntimeStatValue();
                if (0 <= startElapsed) {
                    this.useElapsedClock = true;
                    this.startTime = startElapsed;
                }
            }
        }

        @Override
        public void run() {
            // A null uuid ends the task without touching the pool.
            if (uuid == null) {
                Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return;
            }
            String uuidString = uuid.toString();
            try {
                Logger2.INSTANCE.d(
                        StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), uuidString,
                        StringDecoder._se_v1("").intern(), String.valueOf(System.currentTimeMillis()),
                        StringDecoder._se_v1("").intern(), String.valueOf(checkCount)
                );
                LeakConfig config = LeakConfigProvider.getLeakConfig();
                // Referent already collected, or never set: not a leak, so the uuid goes back to
                // the pool for reuse.
                if (uuid.weakObj == null || uuid.weakObj.get() == null) {
                    Logger2.INSTANCE.d(
                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), uuidString,
                            StringDecoder._se_v1("").intern()
                    );
                    uuidPool.recycle(uuid);
                    return;
                }
                // The weak reference was registered with referenceQueue, so being enqueued also
                // means the referent was cleared.
                if (uuid.weakObj.isEnqueued()) {
                    Logger2.INSTANCE.d(
                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), uuidString,
                            StringDecoder._se_v1("").intern()
                    );
                    uuidPool.recycle(uuid);
                    return;
                }
                // False means either another round was scheduled or the listener declined the
                // leak; only true falls through to queueing a dump.
                if (!handleLeakCheck(config, uuidString)) return;

                // Queued under pendingLock because HeapDumpTask reads and clears the same static
                // list from the dump thread.
                PendingLeak pendingLeak = new PendingLeak(uuid, listener, System.currentTimeMillis(), stats);
                synchronized (getPendingLock()) {
                    getPendingDumps().add(pendingLeak);
                }
                // Each confirmed leak schedules a fresh HeapDumpTask; one that finds the list
                // already drained returns at once.
                ThreadManager.runInDumpThread(new HeapDumpTask(), 0);
            } catch (Throwable e) {
                Logger2.INSTANCE.e(
                        StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), uuidString,
                        StringDecoder._se_v1("").intern(), String.valueOf(System.currentTimeMillis()),
                        StringDecoder._se_v1("").intern(), String.valueOf(checkCount),
                        StringDecoder._se_v1("").intern(), Logger2.INSTANCE.stackTraceToString(e)
                );
                // Any failure, including the AssertionError sleepShort throws on interruption,
                // drops the check and returns the uuid to the pool.
                uuidPool.recycle(uuid);
            }
        }

        /**
         * Runs one round: if no limit is reached it reports progress and reposts itself after five
         * seconds; otherwise it asks the listener. A leak the listener accepts keeps the uuid
         * alive for the dump, while a declined one recycles it unless the config keeps a local
         * cache.
         */
        public final boolean handleLeakCheck(LeakConfig config, String uuidString) {
            if (!shouldStopWaiting(config.getMaxCount())) {
                // Seconds waited before this round: checkCount was already incremented, so on the
                // third round (checkCount 3) this passes (3 - 1) * 5000 / 1000 = 10.
                listener.onCheckingLeaked((checkCount - 1) * 5 * 1000 / 1000, uuidString);
                retryHandler.postDelayed(this, 5 * 1000);
                return false;
            } else {
                if (listener.onLeaked(uuid)) {
                    return true;
                }
                if (!config.isUseLocalCache()) {
                    uuidPool.recycle(uuid);
                }
                return false;
            }
        }

        /**
         * True when the elapsed-clock difference reaches MAX_CHECK_ROUNDS or the incremented count
         * reaches maxCount; otherwise it requests a GC and returns false. With maxCount 4, runs at
         * 0, 5, 10 and 15 seconds see counts 1 to 4, so three GC requests happen and the fourth
         * run stops waiting.
         */
        public final boolean shouldStopWaiting(long maxCount) {
            long waitedTime = 0;
            if (useElapsedClock) {
                waitedTime = ElapsedClock.getRuntimeStatValue() - startTime;
            }
            // Because of ||, checkCount is incremented only when the elapsed limit has not already
            // been hit.
            if (MAX_CHECK_ROUNDS <= waitedTime || maxCount <= ++checkCount) {
                return true;
            } else {
                triggerGc();
                return false;
            }
        }
    }

    /**
     * 对仍未被回收的对象执行 dump
     */
    public static class HeapDumpTask implements Runnable {
        /**
         * Read once at construction, so a rescheduled task keeps the config it was created with.
         */
        public LeakConfig config;

        public HeapDumpTask() {
            this.config = LeakConfigProvider.getLeakConfig();
        }

        /**
         * Caller holds pendingLock. True when more than MAX_PENDING_SIZE entries wait (six or
         * more) or any entry is overdue; an entry queued at t ms is due once now exceeds t +
         * 180000.
         */
        public final boolean shouldDump() {
            if (getPendingDumps().size() > MAX_PENDING_SIZE) return true;
            long now = System.currentTimeMillis();
            for (PendingLeak pending : pendingDumps) {
                if (now > pending.timestamp + PENDING_TIMEOUT_MS) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            try {
                PendingLeak pendingLeak;
                boolean needDump;
                synchronized (getPendingLock()) {
                    // Nothing pending: stop without rescheduling; the next confirmed leak starts a
                    // new task.
                    if (getPendingDumps() == null || getPendingDumps().isEmpty()) return;
                    // 尝试dump
                    needDump = shouldDump();
                }
                // Not due yet: this same task checks again after DUMP_RETRY_DELAY_MS (30 s),
                // outside the lock.
                if (!needDump) {
                    // 还不需要dump，延迟后进行下一次检查
                    ThreadManager.runInDumpThread(this, DUMP_RETRY_DELAY_MS);
                    return;
                }
                // 取出第一个进行dump，其余对象认为已经泄漏
                HashMap<String, String> leakedObj = new HashMap<>();
                // The first entry's uuid string names the dump, and every other entry is recorded
                // as uuid to class name. The list is emptied in the same locked block, so a
                // concurrent add lands in the next batch; with six pending, one is dumped and five
                // go into leakedObj.
                String memInfo;
                synchronized (getPendingLock()) {
                    pendingLeak = pendingDumps.get(0);
                    memInfo = pendingLeak.uuid.toString();
                    pendingDumps.remove(0);
                    for (PendingLeak pending : pendingDumps) {
                        leakedObj.put(new String(pending.uuid.uuid), pending.uuid.className);
                    }
                    // 其它都认为已泄漏
                    pendingDumps.clear();
                }
                // The dump runs outside pendingLock so LeakCheckTask can keep queueing while it
                // runs.
                DumpResult result = HeapDumpTasks.dumpHeap(memInfo, memInfo + StringDecoder._se_v1("").intern(), config.isEnabled(), false, pendingLeak.listener, config.hasFlagBit(), config.dumpOption);
                // A failed dump reports nothing, and the batch was already cleared, so those
                // entries are not dumped again.
                if (result.success) {
                    // A null uuid string is reported as empty.
                    String uuidStr = pendingLeak.uuid.uuid != null ? new String(pendingLeak.uuid.uuid) : "";
                    pendingLeak.stats.reportLeak(pendingLeak.uuid.className, uuidStr, result, leakedObj);
                }
            } catch (Throwable e) {
                Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    public static final String EMPTY_STRING = "";
    /**
     * GC 最小间隔时间
     */
    public static final int GC_INTERVAL_MS = 5 * 1000;
    /**
     * 1 秒
     */
    public static final int ONE_SECOND_MS = 1000;
    /**
     * 检测等待上限
     */
    public static final int MAX_CHECK_ROUNDS = 20;
    /**
     * gc引用队列
     */
    public static ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    /**
     * 等待dump的列表长度上限
     */
    public static final long MAX_PENDING_SIZE = 5;
    /**
     * 等待dump到期时间
     */
    public static final long PENDING_TIMEOUT_MS = 3 * 60 * 1000;
    /**
     * 再次尝试dump的延迟时间
     */
    public static final long DUMP_RETRY_DELAY_MS = 30 * 1000L;

    /**
     * Shared pool of InspectUUID holders; obtain may return null, and callers then skip the check.
     */
    public static final RecyclablePool uuidPool = new RecyclablePool(InspectUUID.class, 20);
    /**
     * Wall-clock time of the last forced GC, shared by every task so forced GCs are spaced across
     * all checks.
     */
    public static long lastGcTime = 0;
    /**
     * Confirmed leaks waiting for a dump; access it while holding pendingLock.
     */
    public static List<PendingLeak> pendingDumps = new ArrayList<>();
    public static final Object pendingLock = new Object();
    public final Handler handler;
    public final LeakListener filter;
    /**
     * Stats shared by every check scheduled through this instance, whereas checkLeak creates new
     * stats per call.
     */
    public final LeakStats stats = new LeakStats();

    public HeapLeakDetector(Handler handler, LeakListener filter) {
        this.handler = handler;
        this.filter = filter;
    }

    public static List<PendingLeak> getPendingDumps() {
        return pendingDumps;
    }

    public static Object getPendingLock() {
        return pendingLock;
    }

    /**
     * 检测对象是否内存泄漏
     *
     * @param watchedObject 弱引用对象
     */
    public static void checkLeak(final Object watchedObject, final LeakListener listener) {
        // Static entry point with no instance filter: it returns early for a null object, when the
        // selected dumper is not ForkJvmHeapDumper, when the pool yields no uuid, or when the
        // sampling, reporting or enabled check fails.
        String TAG = StringDecoder._se_v1("").intern();
        if (watchedObject == null) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!(HeapDumpers.selectDumper() instanceof ForkJvmHeapDumper)) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        InspectUUID uuid = (InspectUUID) uuidPool.obtain(InspectUUID.class);
        if (null == uuid) return;

        if (!PluginController.INSTANCE.shouldReportSampled(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!PluginController.INSTANCE.canReport(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        uuid.weakObj = new WeakReference<>(watchedObject, referenceQueue);
        uuid.uuid = UUID.randomUUID().toString();
        uuid.digest = StringDecoder._se_v1("").intern();
        // Records the simple class name, while createUuid records the fully qualified name.
        uuid.className = watchedObject.getClass().getSimpleName();
        // A null listener falls back to DefaultLeakListener.
        LeakListener oCheck = null == listener ? new DefaultLeakListener() : listener;
        LeakStats stat = new LeakStats();

        // The first round runs immediately on the monitor thread, and later rounds are posted to a
        // handler on that same looper.
        ThreadManager.runInMonitorThread(new LeakCheckTask(
                uuid, 0, new Handler(ThreadManager.getMonitorThreadLooper()), oCheck, stat
        ), 0);
    }

    /**
     * 为被检测对象创建 uuid
     */
    @Nullable
    public final InspectUUID createUuid(@NonNull Object watchedObject, String tag) {
        // Returns null when the pool is exhausted or filling the holder throws; the weak reference
        // is registered with referenceQueue so LeakCheckTask can use isEnqueued.
        try {
            InspectUUID uuid = (InspectUUID) uuidPool.obtain(InspectUUID.class);
            if (uuid == null) {
                return null;
            }
            uuid.weakObj = new WeakReference<>(watchedObject, referenceQueue);
            uuid.uuid = UUID.randomUUID().toString();
            uuid.digest = tag;
            uuid.className = watchedObject.getClass().getName();
            return uuid;
        } catch (Exception e) {
            return null;
        }
    }

    public final void scheduleCheck(@NonNull Object watchedObject, String tag) {
        // Objects the filter accepts are skipped entirely.
        if (filter.onFilter(watchedObject)) {
            return;
        }
        final InspectUUID uuid = createUuid(watchedObject, tag);
        if (uuid == null) {
            return;
        }
        Looper.getMainLooper();
        // The idle handler is added to the calling thread's queue and returns false, so it runs
        // once, the first time that queue goes idle; only then is the first round posted to
        // handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Here the detector's filter also serves as the leak listener, and the instance
                // stats are shared.
                LeakCheckTask task = new LeakCheckTask(uuid, 0, handler, filter, stats);
                HeapLeakDetector.this.handler.post(task);
                return false;
            }
        });
    }

    /**
     * Requires a filter; unlike checkLeak it applies no sampling check, only the reporting and
     * enabled gates, before scheduling.
     */
    public void check(@NonNull Object activity, String tag) {
        if (filter == null) {
            Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        String TAG = StringDecoder._se_v1("").intern();
        if (!PluginController.INSTANCE.canReport(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        this.scheduleCheck(activity, tag);
    }

    /**
     * Removes every pending callback and message on handler, including reposted LeakCheckTask
     * rounds.
     */
    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 如果GC过了规定时间间隔，调用gc
     */
    public static void triggerGc() {
        gcIfDue();
    }

    /**
     * 如果GC过了规定时间间隔，调用gc
     */
    public static void gcIfDue() {
        final long now = System.currentTimeMillis();
        // Forced GC at most once per GC_INTERVAL_MS: after one at 10000 ms, a call at 14000 ms
        // does nothing and one at 15000 ms runs. lastGcTime takes the time read before gc(), so
        // the 100 ms sleep does not count toward the interval.
        if (now - lastGcTime >= GC_INTERVAL_MS) {
            Runtime.getRuntime().gc();
            sleepShort();
            System.runFinalization();
            lastGcTime = now;
        }
    }

    /**
     * Interruption is turned into an AssertionError that propagates through gcIfDue to the caller.
     */
    public static void sleepShort() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError();
        }
    }

}
