package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the monitor's configuration, looked up by name: a {@link ReportKeys} whose name is
 * {@code a()} and whose parser is {@code a(JSONObject)}.
 */
public abstract class ConfigEntry extends ReportKeys {
    public String a() {
        return null;
    }

    public void a(JSONObject json) throws JSONException {
    }

    @Override
    public String getCategory() {
        return a();
    }

    @Override
    public void fillJson(JSONObject json) throws JSONException {
        a(json);
    }
}
