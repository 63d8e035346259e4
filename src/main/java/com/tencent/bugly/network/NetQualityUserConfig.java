package com.tencent.bugly.network;

/**
 * The host's settings for the network-quality monitor: which requests are left out of its
 * reports and which trace headers are added to outgoing requests.
 */
public class NetQualityUserConfig {
    public String[] filterDomains;
    public boolean filterLocalhostRequests;
    public boolean filterSomeDomainRequests;
    public boolean enableOfflineMonitoring;
    public boolean enableAppendTraceParent;
    public boolean enableAppendSW8;
    public boolean enableAppendTraceState;
    public boolean isTraceSample;
}
