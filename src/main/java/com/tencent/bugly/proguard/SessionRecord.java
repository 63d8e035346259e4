package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** The session entry the type factory ({@link TypeFactory}) makes: it keeps the JSON it is filled from. */
public class SessionRecord extends ReportKeys {
    public JSONObject values = new JSONObject();

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public void fillJson(JSONObject json) {
        if (json != null) {
            values = json;
        }
    }
}
