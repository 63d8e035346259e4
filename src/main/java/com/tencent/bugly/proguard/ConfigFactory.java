/*
 * Declares lookups that return a report-key config item or a sampling config by name.
 */
package com.tencent.bugly.proguard;

public interface ConfigFactory {
    ReportKeys getConfig(String name);

    SamplingConfig getPolicy(String name);
}
