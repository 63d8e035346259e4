package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;

/** The core plugin and the switch that tells whether a core feature is on. */
public final class CorePlugins {

    private CorePlugins() {
    }

    /** The core plugin: it does no work of its own (see CommonPlugin). */
    public static class MainPlugin extends CommonPlugin {
    }

    /** A feature is on when its plugin entry is enabled in the configuration. */
    public static final class Toggle {
        public static final Toggle INSTANCE = new Toggle();

        public boolean isEnabled(String pluginName) {
            return PluginController.INSTANCE.isEnabled(pluginName);
        }
    }
}
