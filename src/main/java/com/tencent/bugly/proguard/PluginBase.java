package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/** A plugin that names itself, keeps its own running state and can be paused and resumed. */
public abstract class PluginBase extends MonitorPlugin {

    private volatile boolean resumed = true;

    @Override
    public abstract String getPluginName();

    @Override
    public abstract boolean isRunning();

    /** Stops the plugin until {@link #resume()}. */
    public void pause() {
        resumed = false;
        stop();
    }

    public void resume() {
        resumed = true;
        start();
    }

    public boolean isResume() {
        return resumed;
    }
}
