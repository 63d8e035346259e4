package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Map;

/** Key/value maps stored under a key (a session id), kept by the monitor's database. */
public interface PropertyStore {
    Map<String, String> getAll(String key);

    void clear();

    void put(String key, String subKey, String value);

    void putAll(String key, Map<String, String> values);

    void remove(String key);

    void removeKeys(List<String> keys);
}
