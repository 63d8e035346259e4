package com.tencent.rmonitor.custom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom values the host attaches to reports: string lists under keys, and plain key/value
 * data. A crash record carries them as JSON.
 */
public class CustomMonitor implements ICustomDataEditor {
    private final Map<String, List<String>> values = new LinkedHashMap<>();
    private final Map<String, String> data = new LinkedHashMap<>();

    public synchronized List<String> getValues(String key) {
        List<String> list = values.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void addValue(String key, String value) {
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        list.add(value);
    }

    public synchronized void clearValues(String key) {
        values.remove(key);
    }

    public synchronized void putData(String key, String value) {
        data.put(key, value);
    }

    @Override
    public synchronized boolean putValue(String key, String value) {
        if (key == null) {
            return false;
        }
        data.put(key, value);
        return true;
    }

    @Override
    public synchronized String getValue(String key) {
        return data.get(key);
    }

    @Override
    public synchronized String queryValue(String key) {
        return new JSONArray(getValues(key)).toString();
    }

    @Override
    public synchronized boolean hasValue(String key, String value) {
        List<String> list = values.get(key);
        return list != null && list.contains(value);
    }

    /** Every value list, as JSON arrays under their keys. */
    public synchronized JSONObject getFeatureJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> entry : values.entrySet()) {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The key/value data, or null when there is none. */
    public synchronized JSONObject getSecondaryJson() {
        return data.isEmpty() ? null : new JSONObject(data);
    }

    /** Values and data in one object, for reports without the custom-event switch. */
    public synchronized JSONObject getFallbackJson() {
        JSONObject json = getFeatureJson();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Whether there is nothing to attach: no value list and no data. */
    public synchronized boolean isDisabled() {
        return values.isEmpty() && data.isEmpty();
    }

    /** A copy of the values and data, for a report's own changes. */
    @Override
    public synchronized CustomMonitor clone() {
        CustomMonitor copy = new CustomMonitor();
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            copy.values.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        copy.data.putAll(data);
        return copy;
    }
}
