package com.tencent.android.tpush.stat.device;

import org.json.JSONObject;

/** Puts a text into a stat JSON when it has one. */
class JsonUtil {
    static void putString(JSONObject json, String key, String value) {
        if (json == null || key == null || value == null || value.length() == 0) return;
        try {
            json.put(key, value);
        } catch (Throwable ignored) {
        }
    }
}
