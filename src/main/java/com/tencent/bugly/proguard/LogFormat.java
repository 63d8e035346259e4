package com.tencent.bugly.proguard;

/** Joins a log message from its lead, its value and its tail. */
public class LogFormat {
    public static String format(String lead, String value, String tail) {
        StringBuilder builder = new StringBuilder();
        if (lead != null) {
            builder.append(lead);
        }
        builder.append(value);
        if (tail != null) {
            builder.append(tail);
        }
        return builder.toString();
    }
}
