/*
 * Unchecked exception that carries only a message string.
 */
package com.tencent.bugly.proguard;

public class ProcessingException extends RuntimeException {
    public static final long VERSION_ID = 1L;

    public ProcessingException(String message) {
        super(message);
    }
}
