/*
 * Parses a JSON array of version records and keeps the string list of the first record whose
 * version equals the current user meta sdkVersion, skipping empty strings. If no record matches,
 * or the match lacks its inner array, the list ends up empty. A JSONException thrown while parsing
 * leaves the earlier list untouched, because the list is replaced only at the end.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SdkVersionConfig extends ConfigEntry {

    public static final String EMPTY_TEXT = "";
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public final ArrayList<String> sdkVersions = new ArrayList<>();

    @Override
    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void a(JSONObject jsonObject) throws JSONException {
        JSONArray appConfigs = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
        List<String> currentAppConfig = new ArrayList<>();
        // Must be non-null, since equals is called on it for every record.
        String sdkVersion = AppInfoConfig.getUserMeta().sdkVersion;
        for (int i = 0, appConfigsLength = appConfigs.length(); i < appConfigsLength; i++) {
            JSONObject currentJsonObj = appConfigs.getJSONObject(i);
            String appVersion = currentJsonObj.getString(StringDecoder._se_v1("").intern());
            if (!sdkVersion.equals(appVersion)) {
                continue;
            }
            JSONArray appConfigJsonArray = currentJsonObj.optJSONArray(StringDecoder._se_v1("").intern());
            if (appConfigJsonArray == null) {
                // Stops the scan rather than trying later records with the same version.
                break;
            }
            for (int i1 = 0, length = appConfigJsonArray.length(); i1 < length; i1++) {
                String key = appConfigJsonArray.getString(i1);
                if (!TextUtils.isEmpty(key)) {
                    currentAppConfig.add(key);
                }
            }
            break;
        }
        sdkVersions.clear();
        sdkVersions.addAll(currentAppConfig);
    }
}
