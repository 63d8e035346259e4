/*
 * A MemoryConfig subclass that adds four sampling settings, maxCount5, minCount, interval2 and
 * enabled7, defaulting to 9, 3, 5 and false. fillJson lets the parent read its own fields first,
 * then overrides each added field only when its decoded key is present. copyFrom and the copy
 * constructor carry the added fields over, and clone builds its copy through that constructor.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SampleConfig extends MemoryConfig {

    public static final int DEFAULT_MIN_COUNT = 3;
    public static final int DEFAULT_INTERVAL = 5;
    public static final boolean DEFAULT_ENABLED = false;
    public static final int DEFAULT_MAX_COUNT = 9;

    public int maxCount5 = DEFAULT_MAX_COUNT;
    public int minCount = DEFAULT_MIN_COUNT;
    public int interval2 = DEFAULT_INTERVAL;
    public boolean enabled7 = DEFAULT_ENABLED;

    public SampleConfig() {
        super(StringDecoder.xorDecode("").intern(), false, 5, 0.5f, 90);
    }

    public SampleConfig(SampleConfig config) {
        super(config);
        // copyFrom is dispatched virtually, so this runs super.copyFrom again before copying the
        // four added fields.
        copyFrom(config);
    }

    @Override
    public void fillJson(JSONObject json) {
        String enabledKey = StringDecoder.xorDecode("").intern();
        String intervalKey = StringDecoder.xorDecode("").intern();
        String minCountKey = StringDecoder.xorDecode("").intern();
        String maxCountKey = StringDecoder.xorDecode("").intern();
        if (json != null) {
            super.fillJson(json);

            try {
                // has() guards each read so an absent key keeps the current value instead of
                // resetting it to the default; optInt falls back to the default when the value
                // can't be read as a number, so "x" for the max count gives 9.
                if (json.has(maxCountKey)) this.maxCount5 = json.optInt(maxCountKey, DEFAULT_MAX_COUNT);

                if (json.has(minCountKey)) this.minCount = json.optInt(minCountKey, DEFAULT_MIN_COUNT);

                if (json.has(intervalKey)) this.interval2 = json.optInt(intervalKey, DEFAULT_INTERVAL);

                if (json.has(enabledKey)) this.enabled7 = json.optBoolean(enabledKey, DEFAULT_ENABLED);
            } catch (Throwable e) {
                app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), e);
            }

        }
    }

    @Override
    public void copyFrom(MemoryConfig config) {
        super.copyFrom(config);
        // A source of a plain MemoryConfig type contributes only the parent fields, and the four
        // added fields keep their values.
        if (config instanceof SampleConfig) {
            SampleConfig conf = (SampleConfig) config;
            this.maxCount5 = conf.maxCount5;
            this.minCount = conf.minCount;
            this.interval2 = conf.interval2;
            this.enabled7 = conf.enabled7;
        }
    }

    /**
     * True when maxCount5 is odd: the default 9 has bit 0 set and gives true, while 8 gives false.
     */
    public boolean isFlagSet() {
        return (maxCount5 & 0x1) != 0;
    }

    @NotNull
    @Override
    public SampleConfig clone() {
        return new SampleConfig(this);
    }
}
