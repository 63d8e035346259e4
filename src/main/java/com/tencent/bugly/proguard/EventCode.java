/*
 * Holds one immutable event code and turns it into a JSON object under the keys category, name and
 * code.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/** An event code of the monitor's event table: its category, name and number. */
public class EventCode {
    public final String category;
    public final String name;
    public final int code;

    public EventCode(String category, String name, int code) {
        this.category = category;
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("category", category);
            json.put("name", name);
            json.put("code", code);
        } catch (JSONException e) {
            // A JSONException is logged, not thrown, and the object built so far is still
            // returned.
            LogHelper.warnThrowable(e);
        }
        return json;
    }
}
