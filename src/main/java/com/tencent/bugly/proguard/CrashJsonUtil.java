/*
 * Copies session data into a CrashDetailBean's extra values and later builds JSON report fields
 * from them. addBeanInfo takes live data, the current scene plus custom monitor JSON, when the
 * bean's session id is the current one, and otherwise uses data fetched for the stored session id.
 * fillJsonReport writes a session value and an extra object built from a stored JSON string plus
 * three array fields, then merges another stored JSON object into the report. Failures are caught
 * and swallowed, so callers get a partly filled report rather than an exception.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.custom.CustomMonitor;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashJsonUtil {

    /**
     * Returns null for null or empty input. Otherwise it uses String.split, which treats the
     * decoded separator as a regex and drops trailing empty pieces, so three pieces become a
     * three-element string array.
     */
    public static JSONArray toJsonArray(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        JSONArray arr = new JSONArray();
        try {
            String[] items = s.split(StringDecoder._se_v1("").intern());
            for (String item : items) {
                arr.put(item);
            }
        } catch (Throwable t) {
            LogHelper.error(t);
        }

        return arr;
    }

    public static void addBasicInfo(final CrashDetailBean bean) {
        String currentScene = SceneTracker.getCurrentSceneOrActivityName();
        if (!TextUtils.isEmpty(currentScene)) {
            bean.setExtra(StringDecoder._se_v1("").intern(), currentScene);
        }

        addCustomInfo(bean, CustomFactory.getCustomMonitor());
    }

    /**
     * When isFeatureEnabled is false, only the fallback JSON is taken and the secondary one stays
     * null, so at most one extra is set. Each non-null object is stored as its string form under
     * its own key.
     */
    public static void addCustomInfo(final CrashDetailBean bean, final CustomMonitor monitor) {
        if (bean == null || monitor == null) {
            return;
        }
        JSONObject report = null;
        JSONObject secondary = null;
        boolean enabled = isFeatureEnabled();
        if (enabled) {
            report = monitor.getFeatureJson();
            secondary = monitor.getSecondaryJson();
        } else {
            report = monitor.getFallbackJson();
        }

        if (report != null) {
            String json = report.toString();
            bean.setExtra(StringDecoder._se_v1("").intern(), json);
        }
        if (secondary != null) {
            String json = secondary.toString();
            bean.setExtra(StringDecoder._se_v1("").intern(), json);
        }
    }

    public static void addParsedInfo(final CrashDetailBean bean, final String sessionId) {
        LocalRecordStore sampler = new LocalRecordStore();
        addCustomInfo(bean, CustomFactory.fromValues(
                ConfigSessionManager.SingletonHolder.getInstance().fetchWithStorage(sessionId, sampler)));
    }

    /**
     * Nothing is written when the extra is null or empty, because toJsonArray then returns null.
     */
    public static void putArrayField(CrashDetailBean bean, JSONObject root, String key, String target) throws JSONException {
        String value = bean.getExtra(key);
        JSONArray arr = toJsonArray(value);
        if (arr != null) {
            root.put(target, arr);
        }
    }

    /**
     * Keys already in the root's object win: a stored key is copied only if it is absent. A
     * malformed stored string is ignored, yet the object, new or existing, is still put back into
     * the root.
     */
    public static void mergeExtraInfo(JSONObject root, CrashDetailBean bean) {
        String key = StringDecoder._se_v1("").intern();
        try {
            JSONObject extra = root.optJSONObject(key);
            if (extra == null) {
                extra = new JSONObject();
            }
            String value = bean.getExtra(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject logCat = new JSONObject(value);
                    Iterator<String> keys = logCat.keys();
                    while (keys.hasNext()) {
                        String eKey = keys.next();
                        if (!extra.has(eKey)) {
                            extra.put(eKey, logCat.getString(eKey));
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            root.put(key, extra);
        } catch (Throwable ignored1) {
        }
    }

    public static boolean isFeatureEnabled() {
        ReportKeys penalty = HandlerChain.SingletonHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());
        // False when no config is found under the key or when it is not an EventRecord.
        return (penalty instanceof EventRecord) && ((EventRecord) penalty).isEnabled();
    }

    public static void addBeanInfo(CrashDetailBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.sessionId)) {
            return;
        }
        String sessionId = bean.sessionId;
        // A null current id gives false here, so the bean takes the stored-session path.
        boolean useLive = TextUtils.equals(sessionId, SessionIdUtil.getId());
        if (useLive) {
            addBasicInfo(bean);
        } else {
            addParsedInfo(bean, sessionId);
        }
    }

    public static void fillJsonReport(JSONObject report,
                                      CrashDetailBean bean) {
        if (report == null || bean == null) {
            return;
        }

        try {
            String sessionId = getStringOrEmpty(bean);
            report.put(StringDecoder._se_v1("").intern(), sessionId);

            JSONObject extra = buildExtraJson(bean);
            report.put(StringDecoder._se_v1("").intern(), extra);

            // Runs after both puts, so an object already under its key keeps its entries and only
            // gains absent keys.
            mergeExtraInfo(report, bean);
        } catch (Throwable ignored) {
        }

        // Logged outside the try, so it runs even when building the report failed.
        Object[] args = {bean.sessionId};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);
    }

    public static JSONObject buildExtraJson(CrashDetailBean bean) {
        if (bean == null) {
            return new JSONObject();
        }

        JSONObject extra = null;
        String key = StringDecoder._se_v1("").intern();
        String value = bean.getExtra(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                extra = new JSONObject(value);
            } catch (JSONException ignored) {
            }
        }
        // Covers both a missing extra and text that is not valid JSON.
        if (extra == null) {
            extra = new JSONObject();
        }

        // One try wraps all three calls, so an exception in one skips the calls after it.
        try {
            putArrayField(bean, extra, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            putArrayField(bean, extra, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            putArrayField(bean, extra, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Throwable ignored) {
        }

        Object[] args = {bean.sessionId};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);
        return extra;
    }

    public static String getStringOrEmpty(CrashDetailBean bean) {
        String sessionId = bean.getExtra(StringDecoder._se_v1("").intern());
        // Null becomes an empty string so the report always gets a string field.
        return sessionId != null ? sessionId : "";
    }

}
