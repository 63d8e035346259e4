/*
 * Shares JSON key names with subclasses, which must name their category through getCategory and
 * fill JSON.
 */
package com.tencent.bugly.proguard;

public abstract class ReportKeys implements JsonFiller {
    public static final String CRASH_KEY = "crash";
    public static final String ATTA_KEY = "atta";
    public static final String SAMPLE_RATIO_KEY = "sample_ratio";
    public static final String FEATURES_KEY = "features";

    public abstract String getCategory();
}
