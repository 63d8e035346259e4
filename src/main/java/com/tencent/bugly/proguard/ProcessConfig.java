package com.tencent.bugly.proguard;

/** Whether the debug switch turned the monitor's extra collection on for this process. */
public class ProcessConfig {
    public static final ProcessConfig INSTANCE = new ProcessConfig();
    public static final ProcessConfig config = INSTANCE;

    public volatile boolean enabled;
}
