/*
 * prepare must return true before dispatch calls do anything: it records the thread's name, id and
 * settings and builds the handler, and dispatchStart returns early while the handler is null.
 * dispatchStart and dispatchEnd mark a message's bounds, while SampleTask runs on the handler's
 * looper. The two sides meet through the volatile current field and a lock on the message's
 * MonitorInfo. Subclasses collect stacks through onMonitorStart, onStackSampled for each stack and
 * onMonitorEnd, which runs for an early long-lag report and again when the message ends.
 */
package com.tencent.rmonitor.looper.provider;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.bugly.proguard.LooperManager;
import com.tencent.bugly.proguard.LooperObserver;
import com.tencent.bugly.proguard.ReportSettings;
import com.tencent.bugly.proguard.SceneTracker;
import com.tencent.bugly.proguard.Monitor;
import com.tencent.bugly.proguard.AppContextHolder;
import com.tencent.rmonitor.looper.MonitorInfo;

/**
 * Takes the stacks of a watched message from another thread (the looper's worker looper from
 * {@link LooperManager}): once the message has run {@code minIntervalMs}, and again every
 * {@code minIntervalMs}, at most {@code sizeLimit} times. A message still running after
 * {@code maxIntervalMs} is told early, marked as a long lag. When the message ends after more
 * than {@code minIntervalMs}, its stacks are built and the listener is told.
 */
public abstract class BaseStackProvider implements DispatchMonitor {
    private Thread looperThread = null;
    private String looperThreadName = "";
    private long looperThreadId = 0;
    private ReportSettings lagParam = new ReportSettings();
    private LooperObserver.Listener listener = null;
    private Handler handler = null;
    private volatile MonitorInfo current = null;
    private volatile SampleTask sampleTask = null;
    private volatile boolean stackTraceNormal = true;

    public abstract void onMonitorStart(MonitorInfo monitorInfo);

    public abstract void onMonitorEnd(MonitorInfo monitorInfo, boolean needBuildStack);

    public abstract void checkStackTraceNormal();

    public abstract void onStackSampled(MonitorInfo monitorInfo, StackTraceElement[] stackTrace);

    @Override
    public boolean prepare(Thread thread, ReportSettings reportSettings, LooperObserver.Listener listener) {
        if (thread == null || reportSettings == null) {
            return false;
        }
        looperThread = thread;
        looperThreadName = thread.getName();
        looperThreadId = thread.getId();
        lagParam = reportSettings;
        this.listener = listener;
        // Samples run on the looper LooperManager gives for this thread, not on the watched thread
        // itself.
        handler = new Handler(LooperManager.getLooper(thread));
        return true;
    }

    @Override
    public void stop() {
        Handler h = handler;
        if (h != null) {
            // A null token removes every pending callback, including a SampleTask's reposted run.
            h.removeCallbacksAndMessages(null);
        }
        current = null;
    }

    @Override
    public void dispatchStart(long messageTargetHashCode) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        MonitorInfo info = new MonitorInfo(looperThreadName, looperThreadId, lagParam);
        info.setLastStackRequestTime(System.currentTimeMillis());
        info.setScene(SceneTracker.getCurrentSceneOrActivityName());
        info.setAppInForeground(Monitor.AppStateHolder.Companion.isForeground(AppContextHolder.getContext()));
        current = info;
        onMonitorStart(info);
        // Elapsed and lateness use uptimeMillis, which does not jump with the wall clock; the wall
        // clock only stamps the request time.
        SampleTask task = new SampleTask(info, SystemClock.uptimeMillis());
        sampleTask = task;
        // The first stack comes minIntervalMs into the message: with 200, about 200 ms after
        // dispatchStart.
        h.postDelayed(task, lagParam.minIntervalMs);
    }

    @Override
    public void dispatchEnd(long messageTargetHashCode, long dispatchTimeCostMs) {
        MonitorInfo info = current;
        // Clearing current first stops a SampleTask already running, which finds current != info
        // at its checks.
        current = null;
        Handler h = handler;
        if (info == null || h == null) {
            return;
        }
        SampleTask task = sampleTask;
        if (task != null) {
            h.removeCallbacks(task);
        }
        // Strictly greater: a cost of exactly 200 with minIntervalMs 200 is no lag, so no stacks
        // are built and the listener is not told.
        boolean lagged = dispatchTimeCostMs > lagParam.minIntervalMs;
        // The lock waits out a sample in progress on the same info. Clearing detectedLongLag here
        // means a message already reported early is reported again with its full duration.
        synchronized (info) {
            info.setDuration(dispatchTimeCostMs);
            info.setDetectedLongLag(false);
            onMonitorEnd(info, lagged);
        }
        LooperObserver.Listener l = listener;
        if (lagged && l != null) {
            l.onAfterStack(info);
        }
    }

    private final class SampleTask implements Runnable {
        private final MonitorInfo info;
        private final long startUptime;
        /**
         * When this run was due; lateness is now minus this value, floored at 0, so running at
         * 1215 when due at 1200 counts 15 ms.
         */
        private long expectedAt;

        SampleTask(MonitorInfo info, long startUptime) {
            this.info = info;
            this.startUptime = startUptime;
            this.expectedAt = startUptime + lagParam.minIntervalMs;
        }

        @Override
        public void run() {
            // This is a quick check before the costly stack read; it is repeated under the lock
            // because the message may end while the stack is taken.
            if (current != info || !stackTraceNormal) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long begin = System.nanoTime();
            StackTraceElement[] stack = looperThread.getStackTrace();
            // nanoTime difference divided by 1000 gives microseconds, so 350000 ns counts as 350
            // µs.
            long costInUs = (System.nanoTime() - begin) / 1000L;
            MonitorInfo early = null;
            synchronized (info) {
                if (current != info) {
                    return;
                }
                info.addStackCollect(costInUs, Math.max(0, now - expectedAt));
                onStackSampled(info, stack);
                long elapsed = now - startUptime;
                // With minIntervalMs 200 and maxIntervalMs 1000, the sample at about 1000 ms
                // elapsed reports early with that elapsed time as duration; the flag keeps this to
                // once per message.
                if (!info.isDetectedLongLag() && elapsed >= lagParam.maxIntervalMs) {
                    info.setDetectedLongLag(true);
                    info.setDuration(elapsed);
                    onMonitorEnd(info, true);
                    // The listener gets a copy, so later samples and the end do not change its
                    // counts, duration or flag.
                    early = info.copy();
                }
            }
            LooperObserver.Listener l = listener;
            if (early != null && l != null) {
                l.onAfterStack(early);
            }
            // Reposting stops after sizeLimit stacks: with 5, the fifth run does not post again. A
            // repost made just after the message ended returns at the first check.
            if (info.getCollectStackMsgCount() < lagParam.sizeLimit && handler != null) {
                // The next due time counts from this run, so one late run does not push lateness
                // onto the ones after it.
                expectedAt = now + lagParam.minIntervalMs;
                handler.postDelayed(this, lagParam.minIntervalMs);
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /** Marks whether stack taking works normally; while it does not, no stacks are taken. */
    public void markStackTrace(boolean normal) {
        stackTraceNormal = normal;
    }

    /** Whether the stack just taken is the message's first. */
    public boolean isFirstStackRequest(MonitorInfo monitorInfo) {
        // The count is raised before onStackSampled, so inside that hook the first stack sees 1.
        return monitorInfo.getCollectStackMsgCount() <= 1;
    }

    public String getLooperThreadName() {
        return looperThreadName;
    }

    public long getLooperThreadId() {
        return looperThreadId;
    }
}
