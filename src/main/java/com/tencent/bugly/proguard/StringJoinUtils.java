/*
 * Concatenates two strings; a null first argument throws NullPointerException.
 */
package com.tencent.bugly.proguard;

public final class StringJoinUtils {
    public static String concat(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }
}
