/*
 * Holds timeout and interval settings on top of a SamplingConfig, starting from fixed defaults
 * that JSON can override. The no-argument constructor sets the defaults. The copy constructor sets
 * the same defaults and then lets copyFrom overwrite them from the source. fillJson lets the
 * parent read its part of the JSON first, then parseTimings reads each timing key that is present
 * and leaves absent keys at their current values. clone goes through the copy constructor, so a
 * clone starts from the same timings as this instance.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorConfig extends SamplingConfig {
    public static final String TAG = "";
    public long connectTimeout;
    public long eventInterval;
    public long eventRetryInterval;
    public long readTimeout;
    public long sessionInterval;
    public long sessionReadTimeout;
    public long sessionTimeout;
    public long writeInterval;

    public MonitorConfig() {
        super(StringDecoder.xorDecode("").intern(), false, 1000, 0.5f, 0.0f, 100);
        this.connectTimeout = 10000L;
        this.readTimeout = 30000L;
        this.writeInterval = 20L;
        this.sessionTimeout = 10000L;
        this.sessionReadTimeout = 30000L;
        this.sessionInterval = 20L;
        this.eventInterval = 20L;
        this.eventRetryInterval = 20L;
    }

    public MonitorConfig(MonitorConfig other) {
        super(other);
        this.connectTimeout = 10000L;
        this.readTimeout = 30000L;
        this.writeInterval = 20L;
        this.sessionTimeout = 10000L;
        this.sessionReadTimeout = 30000L;
        this.sessionInterval = 20L;
        this.eventInterval = 20L;
        this.eventRetryInterval = 20L;
        // For a non-null source, copyFrom replaces every default written above with the source's
        // timings, because the source is typed MonitorConfig and passes the instanceof check.
        copyFrom(other);
    }

    @Override
    public String getCategory() {
        return StringDecoder.xorDecode("").intern();
    }

    @Override
    public void copyFrom(SamplingConfig other) {
        super.copyFrom(other);
        // Only a MonitorConfig source carries these fields. Any other SamplingConfig contributes
        // only the parent's state and leaves the timings as they were.
        if (other instanceof MonitorConfig) {
            MonitorConfig cfg = (MonitorConfig) other;
            this.connectTimeout = cfg.connectTimeout;
            this.readTimeout = cfg.readTimeout;
            this.writeInterval = cfg.writeInterval;
            this.sessionTimeout = cfg.sessionTimeout;
            this.sessionReadTimeout = cfg.sessionReadTimeout;
            this.sessionInterval = cfg.sessionInterval;
            this.eventInterval = cfg.eventInterval;
            this.eventRetryInterval = cfg.eventRetryInterval;
        }
    }

    @Override
    public void fillJson(JSONObject config) {
        // A null config is ignored entirely, so the parent's fillJson is skipped as well.
        if (config == null) {
            return;
        }
        super.fillJson(config);
        // A failure in the timing keys is logged and swallowed. parseTimings assigns each field as
        // it reads it, so updates made before the failing key remain. For example, a value under
        // the third key that getLong cannot read keeps the first two updates and leaves the
        // remaining six fields unchanged.
        try {
            parseTimings(config);
        } catch (Throwable e) {
            Logger2.INSTANCE.logErrorWithMessage(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), e);
        }
    }

    /**
     * Each of the eight keys is checked with has before getLong, so an object holding only some
     * keys updates only those fields. The keys map to the fields in the same order copyFrom copies
     * them.
     */
    public final void parseTimings(JSONObject config) throws JSONException {
        String key1 = StringDecoder.xorDecode("").intern();
        if (config.has(key1)) {
            this.connectTimeout = config.getLong(key1);
        }
        String key2 = StringDecoder.xorDecode("").intern();
        if (config.has(key2)) {
            this.readTimeout = config.getLong(key2);
        }
        String key3 = StringDecoder.xorDecode("").intern();
        if (config.has(key3)) {
            this.writeInterval = config.getLong(key3);
        }
        String key4 = StringDecoder.xorDecode("").intern();
        if (config.has(key4)) {
            this.sessionTimeout = config.getLong(key4);
        }
        String key5 = StringDecoder.xorDecode("").intern();
        if (config.has(key5)) {
            this.sessionReadTimeout = config.getLong(key5);
        }
        String key6 = StringDecoder.xorDecode("").intern();
        if (config.has(key6)) {
            this.sessionInterval = config.getLong(key6);
        }
        String key7 = StringDecoder.xorDecode("").intern();
        if (config.has(key7)) {
            this.eventInterval = config.getLong(key7);
        }
        String key8 = StringDecoder.xorDecode("").intern();
        if (config.has(key8)) {
            this.eventRetryInterval = config.getLong(key8);
        }
    }

    @Override
    @NonNull
    public MonitorConfig clone() {
        // The timing fields are primitives, so the clone's timings change independently of this
        // instance.
        return new MonitorConfig(this);
    }
}
