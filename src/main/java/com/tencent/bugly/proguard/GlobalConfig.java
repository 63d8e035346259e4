package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/**
 * The plugin the factory creates for the monitor's global switch: while it runs, the once-per-scene
 * heap dump (SceneReporter) skips its own quota and sampling checks.
 */
public class GlobalConfig extends MonitorPlugin {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static volatile boolean sInitialized;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {
        sInitialized = true;
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        sInitialized = false;
        notifyStopResult(0, null);
    }
}
