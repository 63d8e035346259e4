package com.tencent.bugly.traffic;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.AppInfoConfig;
import com.tencent.bugly.proguard.TrafficReporter;
import com.tencent.bugly.traffic.custom.CustomTrafficStatistic;

import app.perf.stats.CrashCore;

/**
 * The per-host traffic monitor: while enabled, its collector takes the traffic the HTTP
 * listener collected (per host, app state and network type) at every report interval and
 * reports it.
 */
public class TrafficMonitor {
    /** A report made at the interval, with each call's bytes. */
    public static final int TYPE_PERIODIC = 1;
    /** The report made when collecting stops: the sums only. */
    public static final int TYPE_FINAL = 0;

    /** The app version the reports carry, taken when collecting starts. */
    public static String appVersion = "";

    private static final TrafficMonitor INSTANCE = new TrafficMonitor();
    private volatile boolean enabled;

    public static TrafficMonitor getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Reports what was collected since the last report. */
    public static void report(int type) {
        CustomTrafficStatistic statistic = CustomTrafficStatistic.getInstance();
        TrafficReporter.reportTraffic(type, statistic.takeMessages(), statistic.takeConfigs());
    }

    public static class Collector implements Runnable {
        public static final Collector INSTANCE = new Collector();
        private volatile boolean running;

        public void start() {
            appVersion = CrashCore.userMeta.appVersion;
            if (!running) {
                running = true;
                ThreadManager.runInMonitorThread(this, AppInfoConfig.getReportInterval());
            }
        }

        /** Stops collecting; with {@code reportNow} what was collected is reported first. */
        public void stop(boolean reportNow) {
            running = false;
            ThreadManager.cancelFromMonitorThread(this);
            if (reportNow) {
                report(TYPE_FINAL);
            }
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (getInstance().isEnabled()) {
                report(TYPE_PERIODIC);
            }
            ThreadManager.runInMonitorThread(this, AppInfoConfig.getReportInterval());
        }
    }
}
