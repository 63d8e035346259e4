/*
 * Extends SamplingConfig with five session settings: two counts, two flags and a ratio, all with
 * defaults. The copy constructor and clone copy state through copyFrom, and fillJson overlays
 * values from a JSON object. Keys missing from the JSON leave the current values as they are.
 * toString lists the inherited interval, maxCount and maxRate followed by the five session fields.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

@RestrictTo(value = {RestrictTo.Scope.LIBRARY_GROUP})
public class SessionConfig extends SamplingConfig {

    public static final int DEFAULT_LEVEL = 1;

    public int sampleCount = DEFAULT_LEVEL;
    public int maxCount4 = 9;
    public boolean enabled6 = false;
    public boolean flagEnabled = false;
    public double ratio = 1.0;

    public SessionConfig() {
        // Passes fixed starting values to the base constructor; the session fields take their
        // declared defaults.
        super(StringDecoder._se_v1("").intern(), false, 10, 0.5f, 0.1f, 800);
    }

    // super(other) copies the base fields, and copyFrom then copies them again, through
    // super.copyFrom, along with the session fields.
    public SessionConfig(SessionConfig other) {
        super(other);
        copyFrom(other);
    }

    @Override
    public void copyFrom(SamplingConfig other) {
        super.copyFrom(other);
        // A plain SamplingConfig source updates only the inherited fields and leaves the five
        // session fields unchanged.
        if (other instanceof SessionConfig) {
            SessionConfig session = (SessionConfig) other;
            this.sampleCount = session.sampleCount;
            this.maxCount4 = session.maxCount4;
            this.enabled6 = session.enabled6;
            this.flagEnabled = session.flagEnabled;
            this.ratio = session.ratio;
        }
    }

    @Override
    public void fillJson(JSONObject json) {
        String key5 = StringDecoder._se_v1("").intern();
        String key6 = StringDecoder._se_v1("").intern();
        String key4 = StringDecoder._se_v1("").intern();
        String key3 = StringDecoder._se_v1("").intern();
        String key2 = StringDecoder._se_v1("").intern();
        // A null object leaves the whole configuration, including the inherited fields, unchanged.
        if (json == null) {
            return;
        }
        // Inherited fields are read first, so they are updated even if a session field below fails
        // to parse.
        super.fillJson(json);
        // A present key whose value has the wrong type makes getInt or getBoolean throw, which
        // stops parsing there. For example, a valid count under key2 followed by a non-numeric
        // value under key3 updates sampleCount but leaves maxCount4, enabled6, flagEnabled and
        // ratio as they were.
        try {
            if (json.has(key2)) {
                this.sampleCount = json.getInt(key2);
            }
            if (json.has(key3)) {
                this.maxCount4 = json.getInt(key3);
            }
            if (json.has(key4)) {
                this.enabled6 = json.getBoolean(key4);
            }
            if (json.has(key6)) {
                this.flagEnabled = json.getBoolean(key6);
            }
            if (json.has(key5)) {
                // Unlike the reads above, optDouble falls back to 1.0 when the value cannot be
                // read as a number, so a bad ratio resets to 1.0 instead of aborting.
                this.ratio = json.optDouble(key5, 1.0);
            }
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), th);
        }
    }

    @Override
    public SessionConfig clone() {
        // Goes through the copy constructor, so the clone has independent copies of every field
        // copyFrom handles.
        return new SessionConfig(this);
    }

    @Override
    public String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern())
                .append(this.interval).append(StringDecoder._se_v1("").intern())
                .append(this.maxCount).append(StringDecoder._se_v1("").intern())
                .append(this.maxRate).append(StringDecoder._se_v1("").intern())
                .append(this.sampleCount).append(StringDecoder._se_v1("").intern())
                .append(this.maxCount4).append(StringDecoder._se_v1("").intern())
                .append(this.enabled6).append(StringDecoder._se_v1("").intern())
                .append(this.flagEnabled).append(StringDecoder._se_v1("").intern())
                .append(this.ratio)
                .append(StringDecoder._se_v1("").intern()).toString();
    }
}
