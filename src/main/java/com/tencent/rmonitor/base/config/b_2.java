package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.SamplingConfig;

/** One plugin's configuration: its name, its switch, quota and rates, and today's report count. */
public class b_2 {
    public final String pluginName;
    public final SamplingConfig config;
    public int reportCount;

    public b_2(String pluginName, SamplingConfig config) {
        this.pluginName = pluginName;
        this.config = config;
    }
}
