/*
 * Starts the launch monitor by installing it on the shared application. It reports 1 when there is
 * no application yet and 0 once the monitor is installed. stop uninstalls the monitor and reports
 * 0.
 */
package com.tencent.bugly.proguard;

import app.perf.stats.CrashCore;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;

/** The launch-time plugin: installs the launch monitor on the monitor's application. */
public class StartupMonitorPlugin extends MonitorPlugin {

    @Override
    public void start() {
        if (CrashCore.application == null) {
            notifyStartResult(1, null);
            return;
        }
        AppLaunchMonitorInstaller.a(CrashCore.application);
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        LaunchMonitor.Holder.INSTANCE.uninstall();
        notifyStopResult(0, null);
    }
}
