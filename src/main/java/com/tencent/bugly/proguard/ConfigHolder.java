package com.tencent.bugly.proguard;

/** The interval the log settings ({@link StrategyConfig}) set for the whole process. */
public class ConfigHolder {
    public static int interval;
}
