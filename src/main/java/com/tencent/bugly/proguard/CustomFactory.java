package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * Custom data the host attaches to reports, as JSON; none is attached until the host sets some.
 */
public class CustomFactory {
    private static final CustomFactory INSTANCE = new CustomFactory();
    private volatile JSONObject customJson;

    public static CustomFactory getInstance() {
        return INSTANCE;
    }

    public JSONObject getCustomJson() {
        return customJson;
    }
}
