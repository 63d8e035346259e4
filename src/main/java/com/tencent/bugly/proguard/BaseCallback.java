package com.tencent.bugly.proguard;

/** One probe over a collector's outcome: its name and the counts it draws from it. */
public interface BaseCallback {
    String getName();

    ReportGroup buildResponse(TaggedRecord record);
}
