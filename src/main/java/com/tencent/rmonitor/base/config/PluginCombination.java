package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.HandlerChain;
import com.tencent.bugly.proguard.ReportKeys;
import com.tencent.bugly.proguard.SamplingConfig;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The monitor's configuration: each plugin's entry by name and the other entries by name. */
public class PluginCombination {
    public static final PluginCombination instance = new PluginCombination();

    public final Map<String, PluginConfig> pluginConfigs = new ConcurrentHashMap<>();
    public final Map<String, ReportKeys> configItems = new ConcurrentHashMap<>();
    /** The whole configuration's sample ratio (the remote answer's {@link ReportKeys#SAMPLE_RATIO_KEY}). */
    public volatile float ratio = 1.0f;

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

    /** A plugin's settings by name; one not there yet is made by the configuration lookup ({@link HandlerChain}) and kept. */
    public SamplingConfig getPlugin(String pluginName) {
        if (pluginName == null) {
            return null;
        }
        PluginConfig entry = pluginConfigs.get(pluginName);
        if (entry == null) {
            SamplingConfig config = HandlerChain.getInstance().getPolicy(pluginName);
            if (config == null) {
                return null;
            }
            entry = new PluginConfig(pluginName, config);
            PluginConfig kept = pluginConfigs.putIfAbsent(pluginName, entry);
            entry = kept != null ? kept : entry;
        }
        return entry.config;
    }

    /** A configuration entry by name: a kept one, else one the lookup makes (kept), else the plugin's settings. */
    public ReportKeys getModule(String name) {
        if (name == null) {
            return null;
        }
        ReportKeys config = configItems.get(name);
        if (config == null) {
            config = HandlerChain.getInstance().getConfig(name);
            if (config != null) {
                configItems.put(name, config);
            }
        }
        return config != null ? config : getPlugin(name);
    }

    /** Logs each plugin's name and switch. */
    public void dumpConfigs(String prefix) {
        StringBuilder out = new StringBuilder(prefix);
        for (PluginConfig config : pluginConfigs.values()) {
            out.append(' ').append(config.name).append('=').append(config.config != null && config.config.enabled);
        }
        Logger2.INSTANCE.i("PluginCombination", out.toString());
    }
}
