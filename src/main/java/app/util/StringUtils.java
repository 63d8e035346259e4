/*
 * Holds a precompiled pattern and a blank check that treats null, empty, or text made only of
 * characters trim removes as blank.
 */
package app.util;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.regex.Pattern;

public abstract class StringUtils {
    private static final Pattern pattern = Pattern.compile(H7d278fb7._se_v1("").intern());

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
