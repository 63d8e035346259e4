/*
 * A plugin that starts and stops the MonitorCore singleton according to configuration. start
 * checks, in order, that ConfigManager has a sampling config for the plugin, that it is enabled,
 * that PluginController allows reporting, that the Android version is above Jelly Bean MR2, and
 * that MonitorCore has an instance. The first failing check returns without starting, and each one
 * except the last logs first. stop acts only when an instance exists and running is true, so a
 * second stop sends no further notification.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class MonitorPlugin3 extends PluginBase {

    public static final String TAG = "";
    /**
     * Set only after every start check passes; stop clears it and isRunning reports it.
     */
    public boolean running = false;

    @Override
    public String getPluginName(){
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public boolean isRunning(){ return running; }

    @Override
    public void start() {
        PluginCombination cfg = ConfigManager.INSTANCE.getConfig();
        String plugin = StringDecoder._se_v1("").intern();

        PluginConfig entry = cfg.getPluginConfig(plugin);
        // A missing plugin entry is treated like a missing config, so both reach the first logged
        // return.
        SamplingConfig config = entry == null ? null : entry.config;
        String logTag = StringDecoder._se_v1("").intern();
        if (config == null) {
            app.logging.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (!config.enabled) {
            app.logging.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (!PluginController.INSTANCE.canReport(plugin)) {
            app.logging.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (!AndroidVersion.isOverJellyBeanMr2()) {
            app.logging.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        if (MonitorCore.Companion.getInstance() == null) {
            return;
        }
        // Set before MonitorCore starts and before the start result is sent with code 0.
        running = true;

        MonitorCore.Companion.getInstance().start();
        notifyStartResult(0, "");
        app.logging.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("").intern());
    }

    @Override
    public void stop(){
        if (MonitorCore.Companion.getInstance() == null || !running) return;
        MonitorCore.Companion.getInstance().stop();
        running = false;
        notifyStopResult(0, "");
        app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
