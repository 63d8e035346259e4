package com.chat.base.config;

/**
 * App-wide switches; isDebug turns on the HTTP debug log. The Application sets it from the
 * package's debuggable flag.
 */
public class AppConfig {
    public static boolean isDebug;
}
