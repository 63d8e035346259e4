package com.tencent.tpns.baseapi.base.device;

import org.json.JSONObject;

/** Lets the host send the device registration itself: given the request, it returns the reply. */
public interface RequestProxy {
    boolean hasProxy();

    JSONObject onRegister(JSONObject request);
}
