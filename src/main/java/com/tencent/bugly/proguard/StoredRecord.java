/*
 * Represents one stored record: name, version, process name, type, extra text and two long time
 * values, loaded from JSON by fromJson. toKey joins name and version into a string key.
 * isIncomplete flags any required field that is empty or zero. isDuplicate compares a record with
 * a previous one by type and timestamp distance. equals and hashCode both cover all seven fields,
 * so records that are equal also hash alike.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class StoredRecord {

    public static final String EMPTY = "";
    public static final long ONE_HOUR = 3600L;
    public static final long ONE_MINUTE = 60L;

    public String name = EMPTY;
    public String version = EMPTY;
    public String processName = EMPTY;
    public String type = EMPTY;
    public String extra = EMPTY;
    public long timestamp = 0;
    public long expireTime = 0;

    /**
     * optString and optLong return defaults for missing keys, so a missing field becomes an empty
     * string or 0. A null jsStore throws inside the try, and the method then returns null.
     */
    public static StoredRecord fromJson(JSONObject jsStore) {
        StoredRecord storedRecord = new StoredRecord();
        try {
            storedRecord.name = jsStore.optString(StringDecoder._se_v1("").intern());
            storedRecord.version = jsStore.optString(StringDecoder._se_v1("").intern());
            storedRecord.processName = jsStore.optString(StringDecoder._se_v1("").intern());
            storedRecord.type = jsStore.optString(StringDecoder._se_v1("").intern());
            storedRecord.extra = jsStore.optString(StringDecoder._se_v1("").intern());
            storedRecord.timestamp = jsStore.optLong(StringDecoder._se_v1("").intern());
            storedRecord.expireTime = jsStore.optLong(StringDecoder._se_v1("").intern());

            return storedRecord;
        } catch (Throwable ignored) {}

        return null;
    }

    /**
     * Type, process name, extra and the times are not part of the key, so records that differ only
     * in those fields share a key.
     */
    public String toKey() {
        return name + StringDecoder._se_v1("").intern() + version;
    }

    /**
     * A complete record of the same type whose timestamp lies within the allowed range counts as a duplicate.
     */
    public boolean isDuplicate(StoredRecord last) {
        // Only last is checked for completeness; this record may itself be incomplete and still
        // count as a duplicate.
        if (last == null || last.isIncomplete()) {
            return false;
        }
        if (!TextUtils.equals(type, last.type)) {
            return false;
        }

        // diff must lie strictly between -ONE_MINUTE and ONE_HOUR. With last.timestamp 1000, a
        // timestamp of 4500 (diff 3500) or 950 (diff -50) is a duplicate, while 4600 (diff 3600)
        // or 900 (diff -100) is not.
        long diff = timestamp - last.timestamp;
        return diff < ONE_HOUR && -diff < ONE_MINUTE;
    }

    public boolean isIncomplete() {
        // extra is the only field allowed to be empty.
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(version) || TextUtils.isEmpty(processName)
                || TextUtils.isEmpty(type) || (timestamp == 0) || (expireTime == 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StoredRecord storedRecord = (StoredRecord) o;

        if (TextUtils.equals(name, storedRecord.name)
                && TextUtils.equals(version, storedRecord.version)
                && TextUtils.equals(processName, storedRecord.processName)
                && TextUtils.equals(type, storedRecord.type)
                && TextUtils.equals(extra, storedRecord.extra)
                && (timestamp == storedRecord.timestamp)
                && (expireTime == storedRecord.expireTime)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields by the 17/31 scheme. Each long is folded to an int by XORing its
        // high and low 32 bits, the same folding Long.hashCode uses.
        int result = 17;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (processName != null ? processName.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (int) (expireTime ^ (expireTime >>> 32));
        return result;
    }
}
