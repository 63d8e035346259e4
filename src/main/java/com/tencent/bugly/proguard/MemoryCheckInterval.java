package com.tencent.bugly.proguard;

/**
 * The memory check's interval (first value, step, longest). Nothing in the code lengthens it, so it
 * stays at the first value; start and stop both set it back.
 */
public class MemoryCheckInterval {
    private final long first;
    private final long step;
    private final long max;
    private long current;

    public MemoryCheckInterval(long first, long step, long max) {
        this.first = first;
        this.step = step;
        this.max = max;
        this.current = first;
    }

    /** The interval to wait now. */
    public long a() {
        return current;
    }

    /** Starting: the first interval. */
    public void b() {
        current = first;
    }

    /** Stopping: the first interval again. */
    public void c() {
        current = first;
    }
}
