package com.tencent.rmonitor.fd;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.FdLeakCheckTask;
import com.tencent.bugly.proguard.FdLeakConfig;
import com.tencent.bugly.proguard.ReportSender;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/**
 * The fd-leak plugin: while it runs, each signal that the process's fd count passed its limit
 * (FdEventListener, from the native fd hook) runs the fd-leak check on the monitor thread.
 */
public class FdLeakMonitor extends MonitorPlugin {
    private static volatile boolean leakDetectThisTime;

    private final FdLeakCheckTask checkTask = new FdLeakCheckTask(new ReportSender());

    public static class InstanceHolder {
        private static final FdLeakMonitor INSTANCE = new FdLeakMonitor();

        public static FdLeakMonitor getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Stands in for the native fd hook's switch (whether it records the next fd opens' stacks): the JVM
     * has no such hook, so only the switch's state is kept.
     */
    public static void nEnableLeakDetectThisTime(boolean enable) {
        leakDetectThisTime = enable;
    }

    @Override
    public void start() {
        if (!FdLeakConfig.isFdLeakEnabled()) {
            notifyStartResult(1, "disabled");
            return;
        }
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        notifyStopResult(0, null);
    }

    /** The fd count passed its limit: check for a leak while running. */
    public void notifyFdEvent(final boolean overLimit) {
        if (!overLimit || !isRunning()) {
            return;
        }
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                checkTask.shouldDetect();
            }
        }, 0L);
    }
}
