package com.tencent.bugly.proguard;

/** The leak monitor's one configuration. */
public class LeakConfigProvider extends LeakConfig {
    private static final LeakConfigProvider INSTANCE = new LeakConfigProvider();

    public static LeakConfigProvider getInstance() {
        return INSTANCE;
    }

    public static LeakConfig getLeakConfig() {
        return INSTANCE;
    }
}
