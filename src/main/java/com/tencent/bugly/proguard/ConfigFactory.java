package com.tencent.bugly.proguard;

public interface ConfigFactory {
    SamplingConfig getConfig(String name);

    ReportKeys getPolicy(String name);
}
