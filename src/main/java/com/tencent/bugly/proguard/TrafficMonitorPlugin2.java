/*
 * Turns traffic monitoring on and off as a monitor plugin. start acts only when the plugin's
 * config is enabled and the plugin controller allows reporting. It then enables the traffic
 * monitor, starts its collector and registers a listener with the crash task scheduler. stop
 * undoes all three steps unconditionally, even if start did nothing.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class TrafficMonitorPlugin2 extends MonitorPlugin {
    public static final String TAG = "";
    /**
     * The config object is fetched once, at construction; start reads its enabled flag on each
     * call.
     */
    public final SamplingConfig config = ConfigManager.INSTANCE.getConfig()
            .getPluginConfig(H7d278fb7._se_v1("").intern()).config;

    public final boolean isPluginAvailable() {
        // A denial is logged at info level and makes start skip all of its steps.
        if (!PluginController.INSTANCE.canReport(H7d278fb7._se_v1("").intern())) {
            app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
            return false;
        }
        return true;
    }

    @Override // com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
    public void start() {
        if (this.config.enabled && isPluginAvailable()) {
            app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
            TrafficMonitor.getInstance().setEnabled(true);

            TrafficMonitor.Collector.INSTANCE.start();
            CrashTaskScheduler.getInstance().addListener(EventCodeTable.lookup(H7d278fb7._se_v1("").intern()));
        }
    }

    @Override // com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin
    public void stop() {
        app.logging.Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        TrafficMonitor.getInstance().setEnabled(false);

        TrafficMonitor.Collector.INSTANCE.stop(true);
        CrashTaskScheduler.getInstance().removeListener(EventCodeTable.lookup(H7d278fb7._se_v1("").intern()));
    }
}
