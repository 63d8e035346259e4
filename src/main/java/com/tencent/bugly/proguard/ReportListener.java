package com.tencent.bugly.proguard;

/** Takes the network-quality records (OkHttp calls and HttpURLConnections) for reporting. */
public interface ReportListener {
    NetConfig getConfig();

    void enqueue(MetricRecord data);
}
