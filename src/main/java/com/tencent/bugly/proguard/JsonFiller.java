/*
 * A callback contract for code that writes its own fields into a given JSONObject.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonFiller {

    void fillJson(JSONObject jsonObject) throws JSONException;
}
