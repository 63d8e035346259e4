package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ReportCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The monitor's configuration as its plugins read it (one instance). */
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    private final List<ReportCallback> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;

    public PluginCombination getConfig() {
        return PluginCombination.instance;
    }

    /** Adds a receiver of the plugins' configurations and hands it each one there is now. */
    public void setConfig(ReportCallback receiver) {
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        for (PluginConfig config : getConfig().pluginConfigs.values()) {
            if (config.config != null) {
                receiver.onReport(config.config);
            }
        }
    }

    public void removeConfig(ReportCallback receiver) {
        receivers.remove(receiver);
    }

    /** The configuration screen's switch. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Drops every receiver. */
    public void reset() {
        receivers.clear();
    }
}
