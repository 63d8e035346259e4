/*
 * Keeps the custom-event switch, which is on by default, and lets a configuration JSON turn it
 * off.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import org.json.JSONException;
import org.json.JSONObject;

/** The custom-event report switch: whether crash records carry the full custom data. */
public class EventRecord extends ReportKeys {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getCategory() {
        return H7d278fb7._se_v1("").intern();
    }

    @Override
    public void fillJson(JSONObject outterJson) throws JSONException {
        String enabledKey = H7d278fb7._se_v1("").intern();
        // An absent key leaves the current value as it is; a present value that cannot be read as
        // a boolean falls back to true.
        if (outterJson.has(enabledKey)) {
            enabled = outterJson.optBoolean(enabledKey, true);
        }
    }
}
