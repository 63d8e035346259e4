/*
 * Read-only key-value configuration over a copy of a String map, with typed getters that parse
 * values on each read. Every getter goes through getValue, which returns null for an empty key, a
 * missing key, or a map that was never built, and the getter then returns its default. A parse
 * failure also yields the default, except in getJson, which returns an empty JSONObject.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MapConfig implements KeyValueStore {

    /**
     * Stays null, rather than empty, when the constructor received a null or empty map.
     */
    public ConcurrentHashMap<String, String> configMap;

    public MapConfig(Map<String, String> configs) {

        if (configs != null && !configs.isEmpty()) {
            // ConcurrentHashMap rejects null keys and values, so such an entry makes put throw
            // NullPointerException during construction.
            configMap = new ConcurrentHashMap<>();
            Set<Map.Entry<String, String>> entrySet = configs.entrySet();

            for (Map.Entry<String, String> entry : entrySet) {
                configMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String getString(String str, String str2) {
        String value = getValue(str);

        // Only a missing value falls back to the default; a stored empty string is returned as is.
        return value == null ? str2 : value;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getValue(key);

        // Boolean.parseBoolean is true only for "true" in any case, so "yes" yields false rather
        // than the default.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Boolean.parseBoolean(value);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String value = getValue(key);

        if (!TextUtils.isEmpty(value)) {
            try {
                // Example: "42" returns 42, while "4.2" or "abc" throws NumberFormatException and
                // the default is returned.
                return Long.parseLong(value);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        String value = getValue(key);

        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }

    @Override
    public JSONObject getJson(String str, JSONObject jSONObject) {
        String value = getValue(str);

        if (value == null) {
            return jSONObject;
        }

        try {
            return new JSONObject(value);
        } catch (Throwable th) {
            // A present value that is not valid JSON yields a new empty object, not the caller's
            // default.
            return new JSONObject();
        }
    }

    @Override
    public List<String> getStringList(String key, List<String> defaultValue) {
        String value = getValue(key);

        if (value == null) {
            return defaultValue;
        }

        return ListCodec.splitList(value);
    }

    @Override
    public Set<String> getKeys() {
        if (configMap == null) {
            return null;
        }

        // Returns the live key view, so later changes to configMap show through it.
        return ((AbstractMap<String, String>) configMap).keySet();
    }

    public final String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return configMap != null ? configMap.get(key) : null;
    }
}
