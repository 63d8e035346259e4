/*
 * Two small string helpers. truncate caps text at 1024 characters and turns null into an empty
 * string, and containsValue checks array membership with TextUtils.equals.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public class StringUtils {

    @NotNull
    public static String truncate(String input) {
        if (input == null) return "";
        // A 2000-character input comes back as its first 1024 characters, and a 1024-character
        // input comes back unchanged.
        if (input.length() > 1024) {
            return input.substring(0, 1024);
        }
        return input;
    }

    public static boolean containsValue(String[] values, String target) {
        // A null or empty target is never found, even when the array holds null or empty entries.
        if (target == null || target.isEmpty()) {
            return false;
        }
        String[] list = values;
        for (String item : list) {
            if (TextUtils.equals(item, target)) {
                return true;
            }
        }
        return false;
    }
}
