package com.tencent.bugly.proguard;

/** A collector's outcome: its result code (0: done) and a message. */
public class BaseRecord {
    public int label;
    public String desc;
}
