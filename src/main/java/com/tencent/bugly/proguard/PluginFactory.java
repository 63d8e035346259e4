/*
 * Builds a MonitorPlugin from the PluginConfig it is given.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

public interface PluginFactory {
    MonitorPlugin createPlugin(PluginConfig pluginConfig);
}
