package com.tencent.bugly.proguard;

/**
 * The report server's address. It comes from a setting, the system property
 * {@link #REPORT_URL_PROPERTY}: one base URL, or two separated by a comma (the second is the
 * fallback). The start copies the fallback into {@link #fallbackUrl}.
 */
public class UploadHelper {
    public static final String REPORT_URL_PROPERTY = "monitor.report.url";
    public static volatile String fallbackUrl = "";

    private static String[] urls() {
        return System.getProperty(REPORT_URL_PROPERTY, "").split(",");
    }

    public static String getBaseUrl() {
        return urls()[0].trim();
    }

    /** The fallback the setting names, or the base URL when it names one address only. */
    public static String getFallbackUrl() {
        String[] urls = urls();
        return urls.length > 1 ? urls[1].trim() : urls[0].trim();
    }
}
