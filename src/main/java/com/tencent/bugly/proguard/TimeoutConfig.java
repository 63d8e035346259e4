/*
 * A sampling config for a timeout: its interval field holds the timeout in milliseconds, with
 * 60000 as both the default and the fallback.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class TimeoutConfig extends SamplingConfig{
    public static final int DEFAULT_TIMEOUT = 60000;
    public TimeoutConfig() {
        // The arguments are passed to the SamplingConfig constructor, which is not visible here,
        // so their meaning beyond DEFAULT_TIMEOUT as the last one is not stated.
        super(StringDecoder._se_v1("").intern(), false, 1000, 1.0f, 1.0f, DEFAULT_TIMEOUT);
    }

    public TimeoutConfig(TimeoutConfig other) {
        super(other);
        copyFrom(other);
    }

    @Override
    public String getCategory() {
        return StringDecoder._se_v1("").intern();
    }


    @Override
    public void copyFrom(SamplingConfig o) {
        super.copyFrom(o);
    }

    @Override
    public void fillJson(JSONObject obj) {
        super.fillJson(obj);
    }

    @NonNull
    @Override
    public TimeoutConfig clone() {
        // Builds the copy through the copy constructor, so the copy has the same settings as this
        // one.
        return new TimeoutConfig(this);
    }

    public int getTimeout() {
        // Zero or negative intervals fall back to the default: an interval of 0 gives 60000, while
        // 5000 gives 5000.
        return interval <= 0 ? DEFAULT_TIMEOUT : interval;
    }
}
