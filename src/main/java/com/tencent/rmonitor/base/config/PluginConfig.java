package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.SamplingConfig;

/** One plugin's configuration: its name, its switch, quota and rates, and today's report count. */
public class PluginConfig {
    public final String name;
    public final SamplingConfig config;
    public int reportCount;
    /** The plugin's class, which the reflective factory (manager.DefaultPluginFactory) creates. */
    public String className;

    public PluginConfig(String name, SamplingConfig config) {
        this.name = name;
        this.config = config;
    }
}
