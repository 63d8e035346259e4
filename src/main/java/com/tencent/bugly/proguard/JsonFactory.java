package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Process;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.utils.ProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON frame of a report: its type, its name, and who and what it is for. */
public class JsonFactory {
    public static final String DEFAULT_TYPE = "event";
    public static final String SYSTEM_TYPE = "system";

    public static JSONObject createWithType(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            LogHelper.warnThrowable(e);
        }
        return json;
    }

    public static JSONObject create(Context context, String type, String name, UserMeta userMeta) {
        JSONObject json = createWithType(type);
        try {
            json.put("name", name);
            json.put("package", context == null ? "" : context.getPackageName());
            json.put("time", System.currentTimeMillis());
            json.put("process_name", context == null ? "" : ProcessUtil.getCurrentProcessName(context));
            json.put("pid", Process.myPid());
            putUserMeta(json, userMeta);
        } catch (JSONException e) {
            LogHelper.warnThrowable(e);
        }
        return json;
    }

    /** Who a report is for, as {@link #create} writes it, as one JSON string (SLA events carry it). */
    public static String toJsonString(UserMeta userMeta) {
        JSONObject json = new JSONObject();
        try {
            putUserMeta(json, userMeta);
        } catch (JSONException e) {
            LogHelper.warnThrowable(e);
        }
        return json.toString();
    }

    /** Who a report is for, under the frame's keys (nothing without user meta). */
    private static void putUserMeta(JSONObject json, UserMeta userMeta) throws JSONException {
        if (userMeta == null) {
            return;
        }
        json.put("uin", userMeta.uin);
        json.put("app_id", userMeta.appId);
        json.put("app_key", userMeta.appKey);
        json.put("app_version", userMeta.appVersion);
        json.put("build_number", userMeta.buildNumber);
        json.put("sdk_version", userMeta.sdkVersion);
        json.put("model", userMeta.getModel());
        json.put("unique_id", userMeta.getUserSetUniqueID());
        json.put("version_mode", userMeta.getAppVersionMode());
    }

    /** The process a report was made in, as {@link #create} writes it. */
    public static String getProcessName(JSONObject json) {
        return json == null ? "" : json.optString("process_name");
    }

    /** The plugin a report belongs to: its name, as {@link #create} writes it. */
    public static String getPluginName(JSONObject json) {
        return json == null ? "" : json.optString("name");
    }

    /** The process id a report was made in, as {@link #create} writes it. */
    public static int getPid(JSONObject json) {
        return json == null ? 0 : json.optInt("pid");
    }
}
