package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/** The plugin registry the plugin manager drives (PluginManagerImpl): plugins by name, started and stopped. */
public interface s9_2 {
    MonitorPlugin getPlugin(boolean allowInit, String name);

    boolean isPluginStart(String name);

    void setPluginFactory(PluginFactory factory);

    void start(String name);

    void stop(String name);

    void stopAll();
}
