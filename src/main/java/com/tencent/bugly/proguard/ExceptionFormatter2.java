/*
 * Builds a string from a message followed by the throwable's toString text.
 */
package com.tencent.bugly.proguard;

public final class ExceptionFormatter2 {
    public static String appendThrowable(String message, Throwable e) {
        return new StringBuilder(message).append(e).toString();
    }
}
