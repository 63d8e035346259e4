/*
 * Maps a tag string to a new policy object of the matching config class. It returns no report keys
 * for any tag.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class PluginProvider implements ConfigFactory {
    @Override
    public ReportKeys getConfig(String tag) {
        return null;
    }

    @Override
    public SamplingConfig getPolicy(String tag) {
        // Each constant's equals is called with the tag, so a null tag matches nothing and falls
        // through to null.
        if (StringDecoder._se_v1("").intern().equals(tag)) {
            return new SampleConfig();
        }
        String policyName = StringDecoder._se_v1("").intern();
        if (policyName.equals(tag)) {
            // This policy is built inline rather than from a subclass: a SamplingConfig with these
            // constructor values whose interval is then set to 150.
            SamplingConfig policy = new SamplingConfig(policyName, false, 100, 0.0f);
            policy.interval = 150;
            return policy;
        } else if (StringDecoder._se_v1("").intern().equals(tag)) {
            return new TimeoutConfig();
        } else {
            if (StringDecoder._se_v1("").intern().equals(tag)) {
                return new SessionConfig();
            }
            if (StringDecoder._se_v1("").intern().equals(tag)) {
                return new StrategyConfig();
            }
            if (StringDecoder._se_v1("").intern().equals(tag)) {
                return new ConfigBase();
            }
            return null;
        }
    }
}
