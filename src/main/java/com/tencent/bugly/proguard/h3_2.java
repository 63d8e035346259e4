package com.tencent.bugly.proguard;

/** A crash table row's summary: its id, crash time, stack hash and upload/merge flags. */
public class h3_2 {
    public long b;
    public long c;
    public String d;
    public boolean e;
    public boolean f;
    public int g;
}
