package com.tencent.bugly.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration entries the app may set by id (MonitorFacade.setConfig and its kin), each with
 * the check that applies a value; no file registers one, so every id is unknown.
 */
public class SettableConfigs {
    private static final SettableConfigs INSTANCE = new SettableConfigs();
    private final Map<Integer, ConfigRemover> removers = new ConcurrentHashMap<>();
    private final Map<Integer, Matcher2> setters = new ConcurrentHashMap<>();
    private final Map<Integer, KeyFilter> stringSetters = new ConcurrentHashMap<>();

    public static SettableConfigs a() {
        return INSTANCE;
    }

    public ConfigRemover a(int key) {
        return removers.get(key);
    }

    public Matcher2 b(int key) {
        return setters.get(key);
    }

    public KeyFilter c(int key) {
        return stringSetters.get(key);
    }
}
