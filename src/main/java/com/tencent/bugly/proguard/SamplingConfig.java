/*
 * Named sampling settings that can be copied, cloned and updated from JSON. The constructors chain
 * to the name-only one and set only the given fields, leaving the rest at their defaults. The copy
 * constructor, and clone through it, copy every setting from another instance via copyFrom.
 * fillJson overwrites only the fields whose keys the JSON contains. getCategory reports the name.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import apkmanager.stringen.v1.StringDecoder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SamplingConfig extends ReportKeys implements JsonFiller, Cloneable {

    public static final String DEFAULT_TAG = "";

    public final String name;

    public boolean enabled = false;

    public int maxCount = 10;

    public float minRate = 0;

    public float maxRate = 0;

    public float weight = 1;

    public int interval = 0;

    public SamplingConfig(String name) {
        this.name = name;
    }

    /**
     * minRate, weight and interval keep their defaults of 0, 1 and 0.
     */
    public SamplingConfig(String name, boolean enabled, int maxCount, float maxRate) {
        this(name);

        this.maxCount = maxCount;
        this.maxRate = maxRate;
        this.enabled = enabled;
    }

    public SamplingConfig(String name, boolean enabled, int maxCount, float maxRate, int interval) {
        this(name, enabled, maxCount, maxRate);
        this.interval = interval;
    }

    public SamplingConfig(String name, boolean enabled, int maxCount, float maxRate, float minRate, int interval) {
        this(name, enabled, maxCount, maxRate);
        this.minRate = minRate;
        this.interval = interval;
    }

    /**
     * The name comes from this(source.name) because copyFrom leaves the final name untouched.
     */
    public SamplingConfig(SamplingConfig source) {
        this(source.name);
        copyFrom(source);
    }

    @Override
    @NotNull
    public SamplingConfig clone() {
        // Builds through the copy constructor rather than Object.clone, so no
        // CloneNotSupportedException can arise.
        return new SamplingConfig(this);
    }

    @Override
    public String getCategory() {
        return name;
    }

    /**
     * A null source changes nothing.
     */
    public void copyFrom(SamplingConfig source) {
        if (source == null) {
            return;
        }

        this.enabled = source.enabled;
        this.maxCount = source.maxCount;
        this.minRate = source.minRate;
        this.maxRate = source.maxRate;
        this.weight = source.weight;
        this.interval = source.interval;
    }

    @Override
    public void fillJson(JSONObject json)  {

        String keyInterval = StringDecoder._se_v1("").intern();
        String keyWeight = StringDecoder._se_v1("").intern();
        String keyMaxRate = StringDecoder._se_v1("").intern();
        String keyMaxCount = StringDecoder._se_v1("").intern();
        String keyEnabled = StringDecoder._se_v1("").intern();
        String keyMinRate = StringDecoder._se_v1("").intern();

        // A null object leaves every field as it was, and keys that are absent keep their current
        // values.
        if (json != null) {
            // Keys are read in the order below. If a value cannot be converted, such as a
            // keyMaxCount entry of "abc", the fields set before it keep their new values, the
            // later ones stay unchanged, and the error is logged.
            try {
                if (json.has(keyMinRate)) {
                    // Doubles are narrowed to float, so any precision beyond float is lost.
                    minRate = (float) json.getDouble(keyMinRate);
                }
                if (json.has(keyEnabled)) {
                    enabled = json.getBoolean(keyEnabled);
                }
                if (json.has(keyMaxCount)) {
                    maxCount = json.getInt(keyMaxCount);
                }
                if (json.has(keyMaxRate)) {
                    maxRate = (float) json.getDouble(keyMaxRate);
                }
                if (json.has(keyWeight)) {
                    weight = (float) json.getDouble(keyWeight);
                }
                if (json.has(keyInterval)) {
                    interval = json.getInt(keyInterval);
                }
            } catch (Throwable e) {
                Logger2 log = Logger2.INSTANCE;
                String tag = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                log.error(tag, message, e);
            }

        }
    }
}
