package com.tencent.rmonitor.base.plugin.monitor;

import com.tencent.rmonitor.base.config.PluginConfig;

import app.logging.Logger2;

/**
 * The base of every monitor plugin: the plugin manager creates it from a configuration entry,
 * hands it that entry and starts and stops it; the plugin tells the outcome of each.
 */
public abstract class MonitorPlugin {

    private static final String TAG = MonitorPlugin.class.getSimpleName();

    public PluginConfig pluginConfig;

    private volatile boolean started;

    public abstract void start();

    public abstract void stop();

    public String getPluginName() {
        return pluginConfig == null ? null : pluginConfig.name;
    }

    /** Whether the last start succeeded and no stop followed. */
    public boolean isRunning() {
        return started;
    }

    /** Code 0: the plugin started; any other code: it did not, for the reason given. */
    public void notifyStartResult(int code, String message) {
        if (code == 0) {
            started = true;
        }
        Logger2.INSTANCE.i(TAG, getPluginName() + " start " + code + (message == null ? "" : " " + message));
    }

    /** Code 0: the plugin stopped. */
    public void notifyStopResult(int code, String message) {
        if (code == 0) {
            started = false;
        }
        Logger2.INSTANCE.i(TAG, getPluginName() + " stop " + code + (message == null ? "" : " " + message));
    }
}
