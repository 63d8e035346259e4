/*
 * Monitor plugin that reads its config when constructed and takes the configured timeout as the
 * static stall threshold. start, only when the config is enabled and reporting is allowed, turns
 * on EventSourceStats globally and registers a crash-task listener. stop turns stats off and
 * removes that listener.
 */
package com.tencent.bugly.sse;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.CrashTaskScheduler;
import com.tencent.bugly.proguard.EventCodeTable;
import com.tencent.bugly.proguard.EventSourceStats;
import com.tencent.bugly.proguard.TimeoutConfig;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import app.logging.Logger2;

public class SsePlugin extends MonitorPlugin {
    public static final String TAG = "";
    /**
     * Static, so each plugin constructed with a config overwrites it for all.
     */
    public static int stallThreshold = 60000;
    public final TimeoutConfig sseConfig;

    public SsePlugin() {
        PluginConfig entry = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
        // Null when no plugin config exists, which makes isSseEnabled return false.
        sseConfig = entry == null ? null : (TimeoutConfig) entry.config;
        if (sseConfig != null) {
            stallThreshold = sseConfig.getTimeout();
        }
    }

    public final boolean isSseEnabled() {
        if (sseConfig == null || !sseConfig.enabled) {
            Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        // Even an enabled config is refused when the controller does not allow reporting.
        if (!PluginController.INSTANCE.canReport(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        if (!isSseEnabled()) {
            return;
        }
        Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Read by initEventSource; only streams initialized after this point are tracked.
        EventSourceStats.enabled = true;
        EventSourceStats.timeoutMillis = stallThreshold;
        CrashTaskScheduler.getInstance().addListener(EventCodeTable.lookup(StringDecoder._se_v1("").intern()));
    }

    @Override
    public void stop() {
        Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Runs without the enabled check; streams already tracked still receive callbacks and
        // report, since callbacks do not check this flag.
        EventSourceStats.enabled = false;  // 禁用 EventSourceStats
        EventSourceStats.timeoutMillis = stallThreshold;
        CrashTaskScheduler.getInstance().removeListener(EventCodeTable.lookup(StringDecoder._se_v1("").intern()));
    }
}
