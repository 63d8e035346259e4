package com.tencent.bugly.proguard;

/** Whether the monitor's configuration screen switched the process's monitoring on. */
public class ProcessConfig {
    public static final ProcessConfig INSTANCE = new ProcessConfig();

    public volatile boolean enabled;
}
