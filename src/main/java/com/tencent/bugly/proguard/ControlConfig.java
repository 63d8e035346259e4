/*
 * Holds one parsed control response: a status code, a message, a nested JSON object, an interval,
 * a limit and the local time of parsing. parseFrom fills it from a JSONObject, copyFrom duplicates
 * another instance field by field, reset zeroes everything, and logState prints the values when
 * debug logging is on.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import org.json.JSONObject;

public class ControlConfig {
    public static final long MS_PER_SECOND = 1000;

    public JSONObject json;
    public int code;
    public String message;
    public long intervalMs;
    public long updateTime;
    public long limit;

    public ControlConfig() {
        json = null;
        code = 0;
        message = null;
        intervalMs = 0;
        limit = 0;
        updateTime =0;

        reset();
    }

    public void reset() {
        json = null;
        code = 0;
        message = null;
        intervalMs = 0;
        limit = 0;
        updateTime =0;
    }

    /**
     * A null source leaves this instance unchanged. The json field is assigned by reference, so
     * both configs then share one JSONObject.
     */
    public void copyFrom(ControlConfig src) {
        if (null == src) {
            return;
        }
        json = src.json;
        code = src.code;
        message = src.message;
        intervalMs = src.intervalMs;
        limit = src.limit;
        updateTime = src.updateTime;
    }

    /**
     * Builds the string only when debug logging is enabled; the interval is printed in seconds by
     * dividing back by 1000.
     */
    public void logState(String source) {
        if (app.logging.Logger2.debugEnabled) {
            String content = source
                    + H7d278fb7._se_v1("").intern() + code
                    + H7d278fb7._se_v1("").intern() + message
                    + H7d278fb7._se_v1("").intern() + (intervalMs / MS_PER_SECOND)
                    + H7d278fb7._se_v1("").intern() + limit
                    + H7d278fb7._se_v1("").intern() + updateTime;

            app.logging.Logger2.INSTANCE.debug(H7d278fb7._se_v1("").intern(), content);
        }
    }

    public void parseFrom(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        // A null argument leaves every field, including updateTime, untouched. Otherwise
        // updateTime records this parse even when every key is missing.
        updateTime = System.currentTimeMillis();

        code = jsonObject.optInt(H7d278fb7._se_v1("").intern());
        json = jsonObject.optJSONObject(H7d278fb7._se_v1("").intern());
        message = jsonObject.optString(H7d278fb7._se_v1("").intern());
        // The server value is in seconds and is stored in milliseconds, so 30 becomes 30000. A
        // missing key gives 0, just as a missing code gives 0 and a missing message gives the
        // empty string from optString.
        intervalMs = jsonObject.optLong(H7d278fb7._se_v1("").intern(), 0) * MS_PER_SECOND;

        limit = jsonObject.optLong(H7d278fb7._se_v1("").intern(), 0);

        logState(H7d278fb7._se_v1("").intern());
    }
}
