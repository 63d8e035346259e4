/*
 * Keeps one text value in SharedPreferences in step with a list of values held by the custom
 * monitor. Text is split on a separator into separate monitor values, and a list is joined back
 * into one text with a separator. storeValue writes to preferences first and then replaces the
 * monitor values, while loadAndSync reads preferences and pushes the result into the monitor.
 * Missing preferences, a missing key or an empty list all give the empty string.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.custom.CustomMonitor;

import java.util.List;

public class PrefsStringCache {
    public static final String EMPTY_VALUE = "";

    public static void updateValue(String str) {
        replaceValues(StringDecoder._se_v1("").intern(), str);
    }

    public static String loadAndSync() {
        // The stored text is returned as read, even when empty; empty text clears the monitor
        // values and adds none.
        String loadStoredValue = loadStoredValue();
        replaceValues(StringDecoder._se_v1("").intern(), loadStoredValue);
        return loadStoredValue;
    }

    public static String getValuesText() {
        return joinValues(CustomFactory.getCustomMonitor().getValues(StringDecoder._se_v1("").intern()));
    }

    public static String getCurrentValuesText() {
        return joinValues(CustomFactory.getCustomMonitor().getValues(StringDecoder._se_v1("").intern()));
    }

    public static void setValue(String str) {
        replaceValues(StringDecoder._se_v1("").intern(), str);
    }

    public static void storeValue(String str) {
        // apply() updates the in-memory preferences at once, so a later loadStoredValue already
        // sees this text.
        writeStoredValue(str);
        replaceValues(StringDecoder._se_v1("").intern(), str);
    }

    // Clears the values under the key, then adds each separated part of str2.
    public static void replaceValues(String str, String str2) {
        CustomMonitor customMonitor = CustomFactory.getCustomMonitor();
        // Clearing runs before the emptiness check, so null or empty str2 leaves the key with no
        // values.
        customMonitor.clearValues(str);
        if (!TextUtils.isEmpty(str2)) {
            // split takes a regular expression and drops trailing empty parts, but empty parts
            // between separators are still added.
            for (String str3 : str2.split(StringDecoder._se_v1("").intern())) {
                customMonitor.addValue(str, str3);
            }
        }
    }

    public static String joinValues(List<String> list) {
        if (list == null || list.isEmpty()) {
            return EMPTY_VALUE;
        }
        StringBuilder sb = new StringBuilder();
        // Counts appended items so separators go only between entries; three items get two
        // separators.
        int i = 0;
        for (String str : list) {
            if (i > 0) {
                sb.append(StringDecoder._se_v1("").intern());
            }
            sb.append(str);
            i++;
        }
        return sb.toString();
    }

    public static void writeStoredValue(String str) {
        // When no preferences object is returned, the write is silently skipped.
        SharedPreferences sharedPreferences = ng.a().getSharedPreferences(AppContextHolder.getContext(), StringDecoder._se_v1("").intern(), true);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(StringDecoder._se_v1("").intern(), str);
            // apply() writes to disk asynchronously and reports no failure.
            edit.apply();
        }
    }

    public static String loadStoredValue() {
        SharedPreferences sharedPreferences = ng.a().getSharedPreferences(AppContextHolder.getContext(), StringDecoder._se_v1("").intern(), true);
        if (sharedPreferences != null) {
            // A missing key yields EMPTY_VALUE rather than null.
            return sharedPreferences.getString(StringDecoder._se_v1("").intern(), EMPTY_VALUE);
        }
        return EMPTY_VALUE;
    }
}
