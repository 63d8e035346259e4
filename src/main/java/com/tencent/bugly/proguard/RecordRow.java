package com.tencent.bugly.proguard;

/** One row of the monitor's record table: id, type, two texts, time, key and blob. */
public class RecordRow {
    public long a;
    public int b;
    public String c;
    public String d;
    public long e;
    public String f;
    public byte[] g;
}
