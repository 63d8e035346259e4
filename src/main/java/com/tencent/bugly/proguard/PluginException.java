/*
 * Unchecked exception that carries only a message, for plugin failures.
 */
package com.tencent.bugly.proguard;

public class PluginException extends RuntimeException {
    public PluginException(String msg) {
        super(msg);
    }
}
