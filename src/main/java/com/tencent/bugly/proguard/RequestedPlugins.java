package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginCombination;

import java.util.ArrayList;
import java.util.List;

/** The plugins the app asked to run, by name; the plugin manager starts them again when the configuration changes. */
public class RequestedPlugins {
    private static final RequestedPlugins INSTANCE = new RequestedPlugins();
    private final List<String> names = new ArrayList<>();

    public static RequestedPlugins c() {
        return INSTANCE;
    }

    /** Asks for every plugin the configuration names. */
    public void a() {
        a(new ArrayList<>(PluginCombination.instance.pluginConfigs.keySet()), true);
    }

    /** Adds the names (add true) or removes them. */
    public synchronized void a(List<String> plugins, boolean add) {
        if (plugins == null) {
            return;
        }
        for (String name : plugins) {
            if (add && !names.contains(name)) {
                names.add(name);
            } else if (!add) {
                names.remove(name);
            }
        }
    }

    public synchronized List<String> b() {
        return new ArrayList<>(names);
    }
}
