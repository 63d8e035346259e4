package com.tencent.bugly.proguard;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The looper monitor's configuration entry: whether stacks are taken by the quick thread trace
 * (and with its extra information), and the lag parameters of each watched looper, by its tag
 * (a looper without its own entry takes these defaults): the share of loopers watched
 * ({@code enableRatio}), the share of messages sampled, the lag threshold, the long-lag limit and
 * the most stacks taken per message.
 */
public class LooperConfig extends SamplingConfig {
    public boolean traceEnabled = true;
    public boolean extraInfoEnabled = false;
    public float enableRatio = 1f;
    public float samplingRate = 0.1f;
    public long minIntervalMs = 200;
    public long maxIntervalMs = 3000;
    public long sizeLimit = 52;
    public final ConcurrentHashMap<String, LooperConfig> looperConfigs = new ConcurrentHashMap<>();

    public LooperConfig(String name) {
        super(name, true, 0, 1f);
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public boolean isExtraInfoEnabled() {
        return extraInfoEnabled;
    }

    /** The lag parameters of the looper with this tag. */
    public LooperConfig getLooperConfig(String tag) {
        LooperConfig config = tag == null ? null : looperConfigs.get(tag);
        return config != null ? config : this;
    }
}
