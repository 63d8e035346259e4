/*
 * Maps a type string to a new configuration object by comparing it with fixed keys in order.
 * getPolicy knows one key and returns a PerformanceConfig built with that type. getConfig checks
 * seven keys and returns a new object for the first key that matches. An unmatched or null type
 * makes both methods return null, because equals(null) is false.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class TypeFactory implements ConfigFactory
{
    @Override
    public SamplingConfig getPolicy(String type)
    {
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new PerformanceConfig(type);
        }
        return null;
    }

    @Override
    public ReportKeys getConfig(String type)
    {
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new EventRecord();
        }
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new SessionRecord();
        }
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new ExitConfig();
        }
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new CrashReportConfig();
        }
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new ErrorReportConfig();
        }
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new UserInfoConfig();
        }
        if (StringDecoder.xorDecode("").intern().equals(type)) {
            return new ReplayReportConfig();
        }
        return null;
    }
}
