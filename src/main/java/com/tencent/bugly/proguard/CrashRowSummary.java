package com.tencent.bugly.proguard;

/** A crash table row's summary: its id, crash time, stack hash and upload/merge flags. */
public class CrashRowSummary {
    public long b;
    public long c;
    public String d;
    public boolean e;
    public boolean f;
    public int g;
}
