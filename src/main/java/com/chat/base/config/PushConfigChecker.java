package com.chat.base.config;

/**
 * The app's storage folders, set at start-up by AppBootstrap.
 */
public class PushConfigChecker {
    public static String logPath;
    public static String cachePath;
    public static String videoPath;
    public static String audioPath;
    public static String filePath;
    public static String tempPath;
    public static String exportPath;
}
