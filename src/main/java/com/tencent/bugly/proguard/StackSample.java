package com.tencent.bugly.proguard;

/** One stack of a thread taken by the quick thread trace: when, what taking it cost, the stack text. */
public class StackSample {
    public long time;
    public long costInUs;
    public String stack = "";

    public StackSample(long time, long costInUs, String stack) {
        this.time = time;
        this.costInUs = costInUs;
        this.stack = stack;
    }
}
