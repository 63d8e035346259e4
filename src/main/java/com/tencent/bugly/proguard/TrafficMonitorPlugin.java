/*
 * Runs traffic monitoring as a monitor plugin. start proceeds only when the sampling config read
 * at construction is enabled and the plugin controller allows reporting. It then enables the
 * TrafficMonitor singleton, starts its collector and registers a listener with the crash task
 * scheduler. stop reverses those same three steps unconditionally, even if start never passed its
 * checks.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class TrafficMonitorPlugin extends MonitorPlugin {
    public static final String CONFIG_KEY = "";
    /**
     * Read once when the plugin is built, so later config changes are not seen by this instance.
     */
    public final SamplingConfig config = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder.xorDecode("").intern()).config;

    public final boolean isTrafficSupported() {
        // When reporting is not allowed, the refusal is logged and start leaves the monitor
        // untouched.
        if (!PluginController.INSTANCE.canReport(StringDecoder.xorDecode("").intern())) {
            app.logging.Logger2.INSTANCE.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        if (this.config.enabled && isTrafficSupported()) {
            app.logging.Logger2.INSTANCE.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            TrafficMonitor.getInstance().setEnabled(true);
            TrafficMonitor.Collector.INSTANCE.start();
            // The listener comes from an EventCodeTable lookup; stop removes the entry found by
            // the same kind of lookup.
            CrashTaskScheduler.getInstance().addListener(EventCodeTable.lookup(StringDecoder.xorDecode("").intern()));
        }
    }

    @Override
    public void stop() {
        app.logging.Logger2.INSTANCE.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        TrafficMonitor.getInstance().setEnabled(false);
        // The collector is stopped with a false flag, in contrast to start, which takes no
        // argument.
        TrafficMonitor.Collector.INSTANCE.stop(false);
        CrashTaskScheduler.getInstance().removeListener(EventCodeTable.lookup(StringDecoder.xorDecode("").intern()));
    }
}
