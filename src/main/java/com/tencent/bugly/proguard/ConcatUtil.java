/*
 * Builds a string by appending an int's decimal digits to the given text.
 */
package com.tencent.bugly.proguard;

public final class ConcatUtil {
    public static String appendInt(String text, int i) {
        return new StringBuilder(text).append(i).toString();
    }
}
