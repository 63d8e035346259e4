package com.tencent.rmonitor.base.config;

/** The monitor's configuration as its plugins read it (one instance). */
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    /** memory: the debug screen's switch and the configuration receivers it registers. */
    public volatile boolean debugEnabled;
    public final java.util.Set<com.tencent.bugly.proguard.ReportCallback> configReceivers =
            new java.util.concurrent.CopyOnWriteArraySet<>();

    public PluginCombination getConfig() {
        return PluginCombination.instance;
    }

    public void setConfig(com.tencent.bugly.proguard.ReportCallback receiver) {
        configReceivers.add(receiver);
    }

    public void removeConfig(com.tencent.bugly.proguard.ReportCallback receiver) {
        configReceivers.remove(receiver);
    }

    public void setEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void reset() {
        debugEnabled = false;
        configReceivers.clear();
    }
}
