/*
 * Keeps a fixed table from names to integer codes, filled once at class load, and answers reverse
 * lookups by scanning every entry.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class ErrorCodeMap {

    public static final HashMap<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put(StringDecoder._se_v1("").intern(), 101);
        CODES.put(StringDecoder._se_v1("").intern(), 102);
        CODES.put(StringDecoder._se_v1("").intern(), 158);
    }

    /** Every name under the code. */
    public static java.util.List<String> getNamesByCode(int code) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Map.Entry<String, Integer> entry : CODES.entrySet()) {
            // The null check comes first because the Integer is unboxed to compare with the int;
            // the list follows HashMap order, which is not fixed.
            if (entry.getValue() != null && entry.getValue() == code) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    public static String getNameByCode(int code) {
        // Returns the first match in iteration order, so which name wins when several share a code
        // is undefined; null when none matches.
        for (Map.Entry<String, Integer> entry : CODES.entrySet()) {
            Integer value = entry.getValue();
            if (value != null && value == code) {
                return entry.getKey();
            }
        }
        return null;
    }
}
