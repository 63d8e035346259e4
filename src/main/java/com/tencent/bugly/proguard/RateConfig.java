/*
 * Holds per-key float rates in a concurrent map that starts with a default entry of 0. fillJson
 * fills the map from a JSON object, clamping each value to the range 0 to 1. getValue reads a key
 * back and falls back to the default entry when the key is missing. copyValuesFrom replaces the
 * whole map with another instance's entries.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RateConfig extends ReportKeys {
    public static final String KEY_DEFAULT_A = "";
    public static final String KEY_DEFAULT_B = "";
    /**
     * Thread-safe map from key to rate; every value written by fillJson lies in the range 0 to 1.
     */
    public final ConcurrentHashMap<String, Float> values;

    public RateConfig() {
        this.values = new ConcurrentHashMap<>();
        // Seeds the default entry, so getValue returns 0 before any JSON has been applied.
        this.values.put(StringDecoder.xorDecode("").intern(), Float.valueOf(0.0f));
    }

    @Override
    public String getCategory() {
        return StringDecoder.xorDecode("").intern();
    }

    public void copyValuesFrom(RateConfig other) {
        // Clearing first drops keys that the other instance lacks, so the result is an exact copy
        // rather than a merge.
        this.values.clear();
        this.values.putAll(other.values);
    }

    // Falls back to the default entry when the key has no value of its own.
    public float getValue(String key) {
        float def = 0.0f;
        Float shared = this.values.get(StringDecoder.xorDecode("").intern());
        if (shared != null) {
            def = shared.floatValue();
        }
        // A null or empty key skips the lookup, so only the default entry (or 0 when it is absent)
        // is returned.
        if (!TextUtils.isEmpty(key)) {
            Float keyed = this.values.get(key);
            if (keyed != null) {
                def = keyed.floatValue();
            }
        }
        return def;
    }

    @Override
    public void fillJson(JSONObject json) {
        if (json != null) {
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                String currentKey = keyIterator.next();
                try {
                    float val = (float) json.getDouble(currentKey);
                    // Clamps out-of-range values, for example 1.5 becomes 1.0 and -0.2 becomes
                    // 0.0.
                    if (val > 1.0f) {
                        val = 1.0f;
                    } else if (val < 0.0f) {
                        val = 0.0f;
                    }
                    this.values.put(currentKey, Float.valueOf(val));
                } catch (JSONException e) {
                    app.logging.Logger2.INSTANCE.e(StringDecoder.xorDecode("").intern(), new StringBuilder(StringDecoder.xorDecode("").intern()).append(currentKey).append(StringDecoder.xorDecode("").intern()).append(e).toString());
                }
            }
        }
    }
}
