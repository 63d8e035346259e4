package com.tencent.tpns.baseapi.core.guid;

import org.json.JSONException;
import org.json.JSONObject;

/** The app facts sent with the device registration: a {@link JsonPayload} under their own names. */
public class ClientInfo extends JsonPayload {
    public String appVersion;
    public String extra;
    public String packageName;
    public String osVersion;

    @Override
    public JSONObject toJson() throws JSONException {
        primary = appVersion;
        secondary = extra;
        tertiary = packageName;
        quaternary = osVersion;
        return super.toJson();
    }
}
