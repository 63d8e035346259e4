package com.tencent.bugly.proguard;

/**
 * Settings of the network-quality reports: how long a call may stay idle before it is reported
 * (by its outcome), and how many reports make a batch and the least that is sent at once.
 */
public class NetConfig {
    public long defaultTimeout;
    public long errorTimeout;
    public long successTimeout;
    public int maxBatchCount;
    public int minReportCount;

    @Override
    public String toString() {
        return "NetConfig{defaultTimeout=" + defaultTimeout + ", errorTimeout=" + errorTimeout
                + ", successTimeout=" + successTimeout + ", maxBatchCount=" + maxBatchCount
                + ", minReportCount=" + minReportCount + "}";
    }
}
