package com.tencent.rmonitor.base.config;

import android.os.Looper;

import com.tencent.bugly.common.meta.UserMeta;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The monitor's configuration center: the user it loads for, its thread and its listeners. */
public class MonitorConfig {
    private volatile UserMeta userMeta;
    private volatile Looper looper;
    private final List<ConfigLoader.Listener> listeners = new CopyOnWriteArrayList<>();

    public static class ConfigManager {
        private static final MonitorConfig INSTANCE = new MonitorConfig();

        public static MonitorConfig getInstance() {
            return INSTANCE;
        }
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public Looper getLooper() {
        return looper;
    }

    public void addListener(ConfigLoader.Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Asks for the configuration again: each listener is told with this configuration. */
    public void refresh() {
        for (ConfigLoader.Listener listener : listeners) {
            listener.onConfigLoaded(this);
        }
    }
}
