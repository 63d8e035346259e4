package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ReportKeys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The monitor's configuration: each plugin's entry by name and the other entries by name. */
public class PluginCombination {
    public static final PluginCombination instance = new PluginCombination();

    public final Map<String, b_2> pluginConfigs = new ConcurrentHashMap<>();
    public final Map<String, ReportKeys> configItems = new ConcurrentHashMap<>();

    public interface ConfigVisitor {
        void visit(b_2 config);
    }

    public static b_2 e(String pluginName) {
        return instance.findPluginConfig(pluginName);
    }

    public b_2 findPluginConfig(String pluginName) {
        return pluginName == null ? null : pluginConfigs.get(pluginName);
    }

    public ReportKeys getConfigItem(String name) {
        return name == null ? null : configItems.get(name);
    }

    public void forEachConfig(ConfigVisitor visitor) {
        for (b_2 config : pluginConfigs.values()) {
            visitor.visit(config);
        }
    }
}
