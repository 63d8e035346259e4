/*
 * Holds user-info reporting settings, an on switch, a session switch and a session threshold, and
 * updates them from a JSON config object in fillJson. Each field changes only when its key is
 * present, so absent keys keep earlier values, starting from enabled, session off and a threshold
 * of 30000.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoConfig extends ReportKeys {
    public static final String USERINFO_REPORT_KEY = "userinfo_report";
    public static final String ENABLED_KEY = "enabled";
    public static final String SESSION_ENABLED_KEY = "session_enabled";
    public static final String SESSION_THRESHOLD_KEY = "session_threshold";

    public boolean enabled = true;
    public boolean sessionEnabled = false;
    public long sessionThreshold = 30000;

    @Override
    public String getCategory() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void fillJson(JSONObject configArray) throws JSONException {
        String enabledKey = StringDecoder._se_v1("").intern();
        // has is checked first so a missing key keeps the current value; the fallback passed to
        // optBoolean applies only when the key exists but its value cannot be read as a boolean.
        if (configArray.has(enabledKey)) {
            this.enabled = configArray.optBoolean(enabledKey,true);
        }
        String sessionEnabledKey = StringDecoder._se_v1("").intern();
        if (configArray.has(sessionEnabledKey)) {
            this.sessionEnabled = configArray.optBoolean(sessionEnabledKey, false);
        }
        String sessionThresholdKey = StringDecoder._se_v1("").intern();
        // Same pattern for the threshold: a present but non-numeric value falls back to 30000
        // rather than keeping the earlier threshold.
        if (configArray.has(sessionThresholdKey)) {
            this.sessionThreshold = configArray.optLong(sessionThresholdKey,30000);
        }

    }



    public long getSessionThreshold() {
        return this.sessionThreshold;
    }

    public boolean isSessionEnabled() {
        return this.sessionEnabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}
