package com.tencent.bugly.proguard;

/** The custom-event plugin's settings: how many number and text entries one event may carry. */
public class MonitorLimits extends SamplingConfig {
    public int maxStringEntries = 50;
    public int maxNumberEntries = 50;

    public MonitorLimits(String name) {
        super(name);
    }

    public int getMaxStringEntries() {
        return maxStringEntries;
    }

    public int getMaxNumberEntries() {
        return maxNumberEntries;
    }
}
