package com.tencent.rmonitor.base.config;

/** The monitor's configuration as its plugins read it (one instance). */
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    public PluginCombination getConfig() {
        return PluginCombination.instance;
    }
}
