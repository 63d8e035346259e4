package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.c_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote configuration control: the listener registered for each configuration name, and the
 * remote switch ({@link StrategyConfig2}) that turns the monitor's starts off (f), and the remote
 * configuration's fetch ({@link RemoteConfigFetcher}, e) that each registration runs.
 */
public class RemoteConfigControl {
    private static final Map<String, c_2.a_2> listeners = new ConcurrentHashMap<>();
    public static volatile boolean f;
    public static final RemoteConfigFetcher e = new RemoteConfigFetcher();

    /** Reads the remote switch again. */
    public static void h() {
        f = StrategyConfig2.checkPermission(StrategyConfig2.EMPTY_PACKAGE_NAME, StrategyConfig2.EMPTY_CLASS_NAME);
    }

    /** Whether the remote switch turns the monitor off, read now. */
    public static boolean g() {
        h();
        return f;
    }

    public static void a(String name, c_2.a_2 listener) {
        if (name != null && listener != null) {
            listeners.put(name, listener);
            e.setUserMeta(AppInfoConfig.getUserMeta());
            e.a(ConfigManager.INSTANCE.getConfig(), listener);
        }
    }
}
