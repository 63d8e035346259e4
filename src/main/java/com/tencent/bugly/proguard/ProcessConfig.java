package com.tencent.bugly.proguard;

/** The process's debug switch, which the monitor's debug toggle sets. */
public class ProcessConfig {
    public static final ProcessConfig INSTANCE = new ProcessConfig();

    public boolean enabled;
}
