/*
 * Report-config category carrying two flags, crash reporting enabled and JSON reporting enabled.
 * fillJson updates each flag only when its key is present, so absent keys keep the previous
 * values.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReportConfig extends ReportKeys {
    public static final String CRASH_REPORT_KEY = "crash_report";
    public static final String REPORT_WITH_JSON_KEY = "report_with_json";
    public static final String ENABLED_KEY = "enabled";
    /**
     * Mutable static read both at construction and as the fallback in fillJson, so changing it
     * affects later instances and later parses.
     */
    public static boolean DEFAULT_ENABLED = true;

    public boolean jsonReportEnabled;
    public boolean crashEnabled;

    public CrashReportConfig() {
        jsonReportEnabled = DEFAULT_ENABLED;
        crashEnabled = true;
    }

    @Override
    public String getCategory() {
        return H7d278fb7._se_v1("").intern();
    }

    @Override
    public void fillJson(JSONObject outterJson) throws JSONException {
        String crashEnabledKey = H7d278fb7._se_v1("").intern();
        if (outterJson.has(crashEnabledKey)) {
            crashEnabled = outterJson.optBoolean(crashEnabledKey, true);
        }

        String jsonReportKey = H7d278fb7._se_v1("").intern();
        if (outterJson.has(jsonReportKey)) {
            jsonReportEnabled = outterJson.optBoolean(jsonReportKey, DEFAULT_ENABLED);
        }
    }

    /**
     * Returns the primitive boxed, so callers receive a non-null Boolean.
     */
    public Boolean getCrashEnabled() {
        return crashEnabled;
    }

    public Boolean getJsonReportEnabled() {
        return jsonReportEnabled;
    }
}
