/*
 * Per-setting sampling gate for a performance module. Each instance draws one random number in [0,
 * 1) per gated setting at construction. isWithinThreshold passes a setting when its configured
 * rate is at least that draw, so one instance keeps the same decision for its whole life. fillJson
 * replaces rates from JSON, and isConfigEnabled looks up the registered policy and applies the
 * check.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;


import org.json.JSONObject;

public class PerformanceConfig extends SamplingConfig {
    public static final String KEY_MAX_ALPHA = "";
    public static final String KEY_MAX_RATE = "";
    public static final String KEY_MAX_SCALE = "";
    public static final String KEY_MIN_ALPHA = "";
    public static final String KEY_MIN_DELAY = "";
    public static final String KEY_MIN_RATE = "";
    public static final String KEY_MIN_SCALE = "";
    public float maxAlpha;
    public float maxRate2;
    public float maxScale;
    public float minDelay;
    public float minScale;
    public float randomMaxAlpha;
    public float randomMaxRate;
    public float randomMaxScale;
    public float randomMinDelay;
    public float randomMinScale;

    /**
     * Max rates start at 1.0, which beats any draw below 1.0, so those settings pass until JSON
     * lowers them; minScale and minDelay start at 0.0 and pass only if their draw is exactly 0.0.
     */
    public PerformanceConfig(String moduleName) {
        super(moduleName);
        this.maxScale = 1.0f;
        this.maxAlpha = 1.0f;
        this.maxRate2 = 1.0f;
        this.randomMinScale = (float) Math.random();
        this.randomMaxScale = (float) Math.random();
        this.randomMaxAlpha = (float) Math.random();
        this.randomMinDelay = (float) Math.random();
        this.randomMaxRate = (float) Math.random();
    }

    // A key passes when its configured rate is at least the random value drawn for it.
    public boolean isWithinThreshold(String key) {
        // The hash picks a branch and equals confirms it, so a different key with a colliding hash
        // falls through to the warning. Example: maxScale 0.3 against randomMaxScale 0.42 gives
        // false; against 0.25 it gives true. A null key throws.
        switch (key.hashCode()) {
            case -1714796731:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    return this.maxRate2 >= this.randomMaxRate;
                }
                break;
            case -558327676:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    return this.minScale >= this.randomMinScale;
                }
                break;
            case 877289295:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    return this.maxAlpha >= this.randomMaxAlpha;
                }
                break;
            case 1161472016:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    return this.maxScale >= this.randomMaxScale;
                }
                break;
            case 2144791589:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    return this.minDelay >= this.randomMinDelay;
                }
                break;
        }
        // Unrecognized keys are warned about and treated as failing.
        app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), key.concat(StringDecoder._se_v1("").intern()));
        return false;
    }

    @Override  // com.tencent.bugly.proguard.SamplingConfig
    public void fillJson(JSONObject json) {
        String minScaleKey = StringDecoder._se_v1("").intern();
        String maxRateKey = StringDecoder._se_v1("").intern();
        String minDelayKey = StringDecoder._se_v1("").intern();
        String maxAlphaKey = StringDecoder._se_v1("").intern();
        String maxScaleKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            // A null object leaves all current values untouched.
            if (json == null) {
                app.logging.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
                return;
            }
            // Fields are read in this order. A non-numeric value makes getDouble throw into the
            // catch, so earlier fields keep their new values and later ones stay as they were.
            // Doubles are narrowed to float.
            if (json.has(minScaleKey)) {
                this.minScale = (float) json.getDouble(minScaleKey);
            }
            if (json.has(maxScaleKey)) {
                this.maxScale = (float) json.getDouble(maxScaleKey);
            }
            if (json.has(maxAlphaKey)) {
                this.maxAlpha = (float) json.getDouble(maxAlphaKey);
            }
            if (json.has(minDelayKey)) {
                this.minDelay = (float) json.getDouble(minDelayKey);
            }
            if (json.has(maxRateKey)) {
                this.maxRate2 = (float) json.getDouble(maxRateKey);
            }
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(tag, StringDecoder._se_v1("").intern(), th);
        }
    }

    public static boolean isConfigEnabled(String key) {
        SamplingConfig config = HandlerChain.getInstance().getPolicy(StringDecoder._se_v1("").intern());
        // A missing policy or one of another type fails the check, since instanceof is false for
        // null.
        if (!(config instanceof PerformanceConfig)) {
            return false;
        }
        if (((PerformanceConfig) config).isWithinThreshold(key)) {
            return true;
        }
        // Only the failing case is logged; the key is included to show which setting was sampled
        // out.
        app.logging.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), key + StringDecoder._se_v1("").intern());
        return false;
    }
}
