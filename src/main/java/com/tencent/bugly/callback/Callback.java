package com.tencent.bugly.callback;

import org.json.JSONObject;

/** The app's callback for a monitor's events: each event comes as one JSON object. */
public interface Callback {
    void onEvent(JSONObject event);
}
