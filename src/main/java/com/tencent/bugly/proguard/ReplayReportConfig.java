/*
 * Holds replay report settings with defaults of disabled, LOW quality and frame rate 1. fillJson
 * overwrites each setting only when its decoded key is present in the JSON object, so a key that
 * is missing keeps its current value. A quality value outside the accepted levels is also ignored.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.replay.BuglyReplayOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayReportConfig extends ReportKeys {

    public static final String REPLAY_REPORT_KEY = "replay_report";
    public static final String ENABLED_KEY = "enabled";
    public static final String QUALITY_KEY = "quality";
    public static final String FRAME_RATE_KEY = "frame_rate";

    public static final int MIN_QUALITY_LEVEL = 1;
    public static final int MAX_QUALITY_LEVEL = 3;

    /**
     * Maps integer quality levels from the JSON to replay quality values, so that levels 1, 2 and
     * 3 correspond to LOW, MEDIUM and HIGH.
     */
    public static final Map<Integer, BuglyReplayOptions.BuglyReplayQuality> QUALITY_BY_LEVEL = new HashMap<>();

    static {
        QUALITY_BY_LEVEL.put(1, BuglyReplayOptions.BuglyReplayQuality.LOW);
        QUALITY_BY_LEVEL.put(2, BuglyReplayOptions.BuglyReplayQuality.MEDIUM);
        QUALITY_BY_LEVEL.put(3, BuglyReplayOptions.BuglyReplayQuality.HIGH);
    }

    public int frameRate = 1;
    public BuglyReplayOptions.BuglyReplayQuality quality = BuglyReplayOptions.BuglyReplayQuality.LOW;
    public Boolean enabled = false;

    @Override
    public String getCategory() {
        return StringDecoder.xorDecode("").intern();
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        String enabledKey = StringDecoder.xorDecode("").intern();
        if (json.has(enabledKey)) {
            // optBoolean yields false when the stored value is not a boolean.
            enabled = json.optBoolean(enabledKey, false);
        }
        String qualityKey = StringDecoder.xorDecode("").intern();
        if (json.has(qualityKey)) {
            // getInt throws JSONException if the value cannot be read as an int, and the exception
            // propagates to the caller. Example: 2 selects MEDIUM, while 5 leaves the current
            // quality unchanged.
            int quality = json.getInt(qualityKey);
            if (quality >= MIN_QUALITY_LEVEL && quality <= MAX_QUALITY_LEVEL) {
                this.quality = QUALITY_BY_LEVEL.get(quality);
            }
        }
        String frameRateKey = StringDecoder.xorDecode("").intern();
        if (json.has(frameRateKey)) {
            // A value that is present but not numeric falls back to 1.
            frameRate = json.optInt(frameRateKey, 1);
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    public BuglyReplayOptions.BuglyReplayQuality getQuality() {
        return quality;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
