package com.tencent.bugly.proguard;

/** Joins a message's three parts: prefix, value, suffix. */
public class MessageJoiner {
    public static String a(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
