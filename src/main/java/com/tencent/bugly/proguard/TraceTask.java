package com.tencent.bugly.proguard;

import android.os.SystemClock;

/**
 * A named span of the launch trace (uptime milliseconds): started when made, or made with its
 * start and end; ready once it has ended.
 */
public class TraceTask {
    public final String tag;
    public final String name;
    public final TraceTask parent;
    public final long startTime;
    public long endTime;

    public TraceTask(String tag, String name, TraceTask parent) {
        this(tag, name, parent, SystemClock.uptimeMillis(), 0L);
    }

    public TraceTask(String tag, String name, TraceTask parent, long startTime, long endTime) {
        this.tag = tag;
        this.name = name;
        this.parent = parent;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isReady() {
        return endTime >= startTime && endTime > 0L;
    }

    public void finish() {
        if (endTime == 0L) {
            endTime = SystemClock.uptimeMillis();
        }
    }
}
