/*
 * Extends the sampling config with main and scene switches, a url, an interval, a report flag and
 * a string value. Instances are created by name with fixed base defaults, copied through the copy
 * constructor or clone (both go through copyFrom), and updated from remote JSON by fillJson.
 * fillJson overwrites a field only when its key is present, except for url, which is always reset.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class StrategyConfig3
extends SamplingConfig {
    public static final String EMPTY_TEXT_T = "";
    public static final String EMPTY_TEXT_U = "";
    public static final String EMPTY_TEXT_V = "";
    public boolean mainEnabled = true;
    public boolean sceneEnabled = true;
    public String url = null;
    public long intervalMillis = 3000L;
    public boolean enableReport = true;
    public String value = StringDecoder._se_v1("").intern();

    public StrategyConfig3(StrategyConfig3 strategyConfig3) {
        super(strategyConfig3);
        this.copyFrom((SamplingConfig)strategyConfig3);
    }

    public StrategyConfig3(String string2) {
        // Only the base settings are given here; the subclass fields keep their initializers
        // above.
        super(string2, false, 1000, 0.0f, 200);
    }

    public void mergeFrom(StrategyConfig3 strategyConfig3) {
        // Merging only ORs the enabled flag: once either side is enabled the result stays enabled,
        // and all other fields are left as they are.
        if (strategyConfig3 == null) {
            return;
        }
        this.enabled = this.enabled || strategyConfig3.enabled;
    }

    @Override
    public void copyFrom(SamplingConfig samplingConfig) {
        super.copyFrom(samplingConfig);
        // A plain SamplingConfig source copies only the base fields and leaves these subclass
        // fields unchanged.
        if (samplingConfig instanceof StrategyConfig3) {
            StrategyConfig3 strategyConfig3 = (StrategyConfig3)samplingConfig;
            this.mainEnabled = strategyConfig3.mainEnabled;
            this.sceneEnabled = strategyConfig3.sceneEnabled;
            this.url = strategyConfig3.url;
            this.intervalMillis = strategyConfig3.intervalMillis;
            this.enableReport = strategyConfig3.enableReport;
            this.value = strategyConfig3.value;
        }
    }

    @Override
    public void fillJson(JSONObject object) {
        String string2 = StringDecoder._se_v1("").intern();
        String string3 = StringDecoder._se_v1("").intern();
        String string4 = StringDecoder._se_v1("").intern();
        String string5 = StringDecoder._se_v1("").intern();
        String string6 = StringDecoder._se_v1("").intern();
        if (object != null) {
            super.fillJson(object);
            try {
                // url is set without a has() check, so a config lacking the key resets it to the
                // empty string that optString returns.
                this.url = object.optString(StringDecoder._se_v1("").intern());
                if (object.has(string6)) {
                    this.mainEnabled = object.optBoolean(string6, true);
                }
                if (object.has(string5)) {
                    this.sceneEnabled = object.optBoolean(string5, true);
                }
                if (object.has(string4)) {
                    // negative values are clamped to zero
                    this.intervalMillis = Math.max(object.optLong(string4, 0L), 0L);
                }
                if (object.has(string3)) {
                    // A key that is present but not boolean falls back to true through the
                    // default, not to the previous value.
                    this.enableReport = object.optBoolean(string3, true);
                }
                if (object.has(string2)) {
                    this.value = object.optString(string2);
                }
            }
            catch (Throwable throwable) {
                // Fields assigned before the failure keep their new values, and the rest keep
                // their old ones.
                app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), throwable);
            }
        }
    }

    @Override
    public StrategyConfig3 clone() {
        // Cloning goes through copyFrom, so any field added later must also be copied there.
        return new StrategyConfig3(this);
    }
}
