package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Extra key/values noted about the launch (e.g. why a duration was not reported). */
public class ExtraInfoStore {
    private static final ExtraInfoStore INSTANCE = new ExtraInfoStore();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static ExtraInfoStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public Map<String, String> getAll() {
        return new HashMap<>(values);
    }
}
