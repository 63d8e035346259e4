package com.chat.base.config;

/**
 * The app's storage folders, set at start-up by AppBootstrap; and whether the background
 * connection upkeep (keep-alive, reconnect, token refresh) is switched on.
 */
public class PushConfigChecker {
    static final String ENABLED_KEY = "push_config_enabled";

    public static String logPath;
    public static String cachePath;
    public static String videoPath;
    public static String audioPath;
    public static String filePath;
    public static String tempPath;
    public static String exportPath;

    /** The upkeep switch, kept in the app's settings; on unless switched off. */
    public static boolean isEnabled() {
        return WKSharedPreferencesUtil.getInstance().getBoolean(ENABLED_KEY, true);
    }
}
