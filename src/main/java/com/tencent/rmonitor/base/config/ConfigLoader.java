package com.tencent.rmonitor.base.config;

/** Loads the monitor's remote configuration and tells its listeners. */
public class ConfigLoader {
    /** Told when a configuration has been loaded. */
    public interface Listener {
        void onConfigLoaded(MonitorConfig config);
    }
}
