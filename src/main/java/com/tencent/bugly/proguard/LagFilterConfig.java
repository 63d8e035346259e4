package com.tencent.bugly.proguard;

/**
 * The lag report's filter settings (read by {@code app.torlavo.LagReporter.shouldReport}): whether
 * the filter is on, the longest lag still reported, the interval expected per taken stack beyond
 * the sampling interval, and the number of stacks below which that expectation is checked.
 */
public class LagFilterConfig extends SamplingConfig {
    public boolean filterEnabled = false;
    public long maxLagMs = 60000L;
    public long expectedIntervalMs = 1000L;
    public int minCollectCount = 10;

    public LagFilterConfig(String name) {
        super(name, true, 0, 1f);
    }

    public boolean e() {
        return filterEnabled;
    }

    public long f() {
        return expectedIntervalMs;
    }

    public long g() {
        return maxLagMs;
    }

    public int i() {
        return minCollectCount;
    }
}
