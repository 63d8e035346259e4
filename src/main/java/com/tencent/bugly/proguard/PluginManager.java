/*
 * Declares how monitor plugins are fetched by name, started, stopped one by one or all together,
 * and supplied by a factory.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

public interface PluginManager {
   MonitorPlugin getPlugin(boolean create, String pluginName);

   boolean isPluginStart(String pluginName);

   void setPluginFactory(PluginFactory factory);

   void start(String pluginName);

   void stop(String pluginName);

   void stopAll();
}
