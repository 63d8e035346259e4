package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ReportKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The monitor's configuration: each plugin's entry by name and the other entries by name. */
public class PluginCombination {
    public static final PluginCombination instance = new PluginCombination();

    public final Map<String, PluginConfig> pluginConfigs = new ConcurrentHashMap<>();
    public final Map<String, ReportKeys> configItems = new ConcurrentHashMap<>();

    public interface ConfigVisitor {
        void visit(PluginConfig config);
    }

    public PluginConfig getPluginConfig(String pluginName) {
        return pluginName == null ? null : pluginConfigs.get(pluginName);
    }

    /** The names among these whose plugin entry is switched on. */
    public List<String> filterEnabled(List<String> names) {
        List<String> enabled = null;
        if (names != null) {
            for (String name : names) {
                PluginConfig config = getPluginConfig(name);
                if (config != null && config.config != null && config.config.enabled) {
                    if (enabled == null) {
                        enabled = new ArrayList<>();
                    }
                    enabled.add(config.name);
                }
            }
        }
        return enabled;
    }

    public ReportKeys getConfigItem(String name) {
        return name == null ? null : configItems.get(name);
    }

    public void forEachConfig(ConfigVisitor visitor) {
        for (PluginConfig config : pluginConfigs.values()) {
            visitor.visit(config);
        }
    }
}
