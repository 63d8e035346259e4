package com.tencent.bugly.proguard;

/** One stack record read back from its text form ({@link StackInfoParser}): its wall and thread times and the stack. */
public class StackInfo {
    public long startTime;
    public long endTime;
    public long startThreadTime;
    public long endThreadTime;
    public String stack = "";
}
