package com.tencent.rmonitor.looper.provider;

import com.tencent.bugly.proguard.AppContextHolder;
import com.tencent.bugly.proguard.LooperObserver;
import com.tencent.bugly.proguard.Monitor;
import com.tencent.bugly.proguard.ReportSettings;
import com.tencent.bugly.proguard.SceneTracker;
import com.tencent.rmonitor.looper.MonitorInfo;

/**
 * A stack provider that traces the looper's thread by itself (the quick thread trace) and is told
 * of each watched message with its {@link MonitorInfo}: when it starts and when it ends, how long
 * it ran.
 */
public abstract class BaseLooperProvider implements DispatchMonitor {
    private Thread looperThread = null;
    private ReportSettings lagParam = new ReportSettings();
    private volatile MonitorInfo current = null;

    public abstract boolean init(LooperObserver.Listener listener);

    public abstract void release();

    public abstract void checkStackTraceNormal();

    public abstract void dispatchStart(MonitorInfo monitorInfo, long startTime);

    public abstract void dispatchEnd(MonitorInfo monitorInfo, long endTime, long cost);

    @Override
    public boolean prepare(Thread thread, ReportSettings reportSettings, LooperObserver.Listener listener) {
        if (thread == null || reportSettings == null) {
            return false;
        }
        looperThread = thread;
        lagParam = reportSettings;
        return init(listener);
    }

    @Override
    public void stop() {
        current = null;
        release();
    }

    @Override
    public void dispatchStart(long messageTargetHashCode) {
        MonitorInfo info = new MonitorInfo(looperThread.getName(), looperThread.getId(), lagParam);
        long now = System.currentTimeMillis();
        info.setLastStackRequestTime(now);
        current = info;
        dispatchStart(info, now);
    }

    @Override
    public void dispatchEnd(long messageTargetHashCode, long dispatchTimeCostMs) {
        MonitorInfo info = current;
        current = null;
        if (info != null) {
            info.setDuration(dispatchTimeCostMs);
            dispatchEnd(info, System.currentTimeMillis(), dispatchTimeCostMs);
        }
    }

    /** Adds what the lag report tells besides the stacks: the scene and whether the app is in front. */
    public void appendData(MonitorInfo monitorInfo) {
        monitorInfo.setScene(SceneTracker.getCurrentSceneOrActivityName());
        monitorInfo.setAppInForeground(Monitor.AppStateHolder.Companion.isForeground(AppContextHolder.getContext()));
    }

    public ReportSettings getLagParam() {
        return lagParam;
    }

    public Thread getLooperThread() {
        return looperThread;
    }
}
