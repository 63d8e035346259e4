/*
 * Keeps string user data in a concurrent map, with limits on key length and on the number of keys,
 * and can export its non-empty values as JSON.
 */
package com.tencent.bugly.proguard;

import app.constants.EmptyListHolder;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataStore implements EmptyListHolder {
    /**
     * Keys longer than this, and null or empty keys, are rejected by every keyed lookup, removal
     * and put.
     */
    public final int maxKeyLength;
    /**
     * Caps how many distinct keys putUserData will accept; value length is not measured against
     * it.
     */
    public final int maxSize;
    public final ConcurrentHashMap<String, String> data;

    public UserDataStore(int maxKey, int maxValue) {
        this.maxKeyLength = maxKey;
        this.maxSize = maxValue;

        data = new ConcurrentHashMap<>(10);
    }

    /**
     * Copies every entry from other without key-length or size checks, so the result can exceed
     * maxSize. A null argument or a merge with itself is ignored.
     */
    public void merge(UserDataStore other) {
        if (other != null && other != this) {
            data.putAll(other.data);
        }
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public final boolean isInvalidKey(String key) {
        return key == null || key.isEmpty() || key.length() > maxKeyLength;
    }

    public String removeUserData(String key) {
        if (!isInvalidKey(key) && data.containsKey(key)) {
            return data.remove(key);
        }

        return null;
    }

    /**
     * Returns null when the map is empty. Entries with an empty value are skipped, so a map
     * holding only empty values yields an empty object rather than null.
     */
    public JSONObject toJson() throws JSONException {
        if (!data.isEmpty()) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (!TextUtils.isEmpty(value)) {
                    json.put(key, value);
                }
            }
            return json;
        }

        return null;
    }

    public String getUserData(String key) {
        if (!isInvalidKey(key) && data.containsKey(key)) {
            return data.get(key);
        }

        return null;
    }

    /**
     * An existing key may always be replaced, but a new key needs room under maxSize. For example,
     * with maxSize 2 and keys a and b stored, putting c returns false while putting a again
     * returns true. Each stored value passes through StringUtils.truncate first.
     */
    public boolean putUserData(String key, String value) {
        if (isInvalidKey(key)) {
            return false;
        } else if (data.containsKey(key) || data.size() < maxSize) {
            data.put(key, StringUtils.truncate(value));

            return true;
        }

        return false;
    }
}
