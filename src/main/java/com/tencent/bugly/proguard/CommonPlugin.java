package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/**
 * A plugin with no work of its own: the factory builds it for names whose monitor is elsewhere;
 * starting and stopping only report their outcome.
 */
public class CommonPlugin extends MonitorPlugin {

    @Override
    public void start() {
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        notifyStopResult(0, null);
    }
}
