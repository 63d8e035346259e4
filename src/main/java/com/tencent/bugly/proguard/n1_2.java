/*
 * Runs as a monitor plugin: on start it turns on traffic collection and registers a
 * crash-scheduler listener, but only if the sampling config read at construction is enabled and
 * a() passes; stop always undoes both, even if start did nothing.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class n1_2 extends com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin {

    public static final String c = "";

    /**
     * Read once in the constructor and never reloaded, so later config changes do not reach this
     * instance.
     */
    public final SamplingConfig b;

    public n1_2() {
        // 获取配置
        b = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern()).config;
    }

    // Checks whether the plugin is allowed to run on this device.
    public final boolean a() {
        // Two gates in turn; each failure logs its own message and returns false before the next
        // check runs.
        boolean enabled = PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        if (!enabled) {
            app.logging.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        if (!AndroidVersion.isOverM()) {
            app.logging.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        return true;
    }

    @Override
    public void start() {
        // The config flag is tested first, so a() and its logging run only when sampling is
        // enabled.
        if (b.enabled && a()) {
            app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            TrafficMonitor.Collector.INSTANCE.start();

            CrashTaskScheduler.getInstance().addListener(EventCodeTable.lookup(StringDecoder._se_v1("").intern()));
        }
    }

    @Override
    public void stop() {
        app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        TrafficMonitor.Collector.INSTANCE.stop(false);

        CrashTaskScheduler.getInstance().removeListener(EventCodeTable.lookup(StringDecoder._se_v1("").intern()));
    }
}
