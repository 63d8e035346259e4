/*
 * Holds error-report settings, with reporting enabled and merging allowed by default, and
 * overwrites them from a JSON object in fillJson.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportConfig extends ReportKeys {
    public static final String ERROR_REPORT_KEY = "error_report";
    public static final String DISABLE_ERROR_MERGE_KEY = "disable_error_merge";
    public static final String ENABLED_KEY = "enabled";
    public boolean disableErrorMerge;
    /**
     * The constructor and fillJson only ever store non-null values here.
     */
    public Boolean enabled;

    public ErrorReportConfig() {
        super();
        this.enabled = true;
        this.disableErrorMerge = false;
    }

    @Override  // com.tencent.bugly.proguard.ReportKeys
    public String getCategory() {
        return StringDecoder._se_v1("").intern();
    }

    public boolean isDisableErrorMerge() {
        return this.disableErrorMerge;
    }

    @Override  // com.tencent.bugly.proguard.ReportKeys
    public void fillJson(JSONObject json) throws JSONException {
        String enabledKey = StringDecoder._se_v1("").intern();
        // Only a present key changes the field; a present value that optBoolean cannot read as a
        // boolean resets it to true.
        if(json.has(enabledKey)) {
            this.enabled = Boolean.valueOf(json.optBoolean(enabledKey, true));
        }

        String disableErrorMergeKey = StringDecoder._se_v1("").intern();
        // Same rule here: an unreadable value falls back to false.
        if(json.has(disableErrorMergeKey)) {
            this.disableErrorMerge = json.optBoolean(disableErrorMergeKey, false);
        }
    }

    public Boolean getEnabled() {
        return this.enabled;
    }
}
