/*
 * Appends a throwable's message to the given builder and returns the builder's whole text.
 */
package com.tencent.bugly.proguard;

public final class ExceptionFormatter {
    public static String appendMessage(Throwable original, StringBuilder sb) {
        final String oldMsg = original.getMessage();
        sb.append(oldMsg);
        return sb.toString();
    }
}
