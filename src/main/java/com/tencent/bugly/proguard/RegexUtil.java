/*
 * Holds a pattern compiled once from a decoded string and tests inputs against it. Any Throwable
 * during matching, such as a NullPointerException from a null input, is logged and reported as no
 * match.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Pattern;

public class RegexUtil {
    public static final String PLACEHOLDER_A = "";
    public static final String PLACEHOLDER_B = "";
    public static final String PLACEHOLDER_C = "";
    public static final String PLACEHOLDER_D = "";
    public static final String PLACEHOLDER_E = "";
    public static final String PLACEHOLDER_F = "";
    public static final String PLACEHOLDER_G = "";
    public static final String PLACEHOLDER_H = "";
    public static final String PLACEHOLDER_I = "";

    public static final Pattern PATTERN = Pattern.compile(StringDecoder.xorDecode("").intern());

    public static boolean matchesPattern(String input) {
        try {
            // matches() requires the whole input to fit the pattern, not just a substring of it.
            return PATTERN.matcher(input).matches();
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder.xorDecode("").intern(), e);
        }
        return false;
    }
}
