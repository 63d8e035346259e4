package com.tencent.bugly.proguard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The configuration entries the app may set by id (MonitorFacade.setConfig and its kin), each with
 * the check that applies a value; no file registers one, so every id is unknown.
 */
public class ye_2 {
    private static final ye_2 INSTANCE = new ye_2();
    private final Map<Integer, z9_2> removers = new ConcurrentHashMap<>();
    private final Map<Integer, Matcher2> setters = new ConcurrentHashMap<>();
    private final Map<Integer, KeyFilter> stringSetters = new ConcurrentHashMap<>();

    public static ye_2 a() {
        return INSTANCE;
    }

    public z9_2 a(int key) {
        return removers.get(key);
    }

    public Matcher2 b(int key) {
        return setters.get(key);
    }

    public KeyFilter c(int key) {
        return stringSetters.get(key);
    }
}
