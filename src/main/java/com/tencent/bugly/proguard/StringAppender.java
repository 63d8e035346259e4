/*
 * appendPair adds key then value to the caller's builder and returns everything the builder now
 * holds.
 */
package com.tencent.bugly.proguard;

public final class StringAppender {

    // 拼接
    public static String appendPair(
            final StringBuilder target,
            final String key,
            final String value
    ) {
        target.append(key);
        target.append(value);
        return target.toString();
    }
}
