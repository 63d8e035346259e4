/*
 * Writes monitoring details into a nested JSON object inside a ReportData's params. report adds
 * the crash task scheduler's event array. reportPlugin and reportWithDefaultTag take the current
 * scene or activity name and pass it to reportWithCustom. That method picks a CustomMonitor from
 * the secondary or primary config sink, falls back to the default one, and copies the monitor's
 * secondary and feature JSON into the params. One shared instance is reached through getInstance,
 * and it holds no fields.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.custom.CustomMonitor;

import app.logging.Logger2;

import config.ConfigHolder;
import config.RecordSink;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds custom monitor data to the params of report data.
 */
public class ReportDataSender {
    public static final String EMPTY = "";

    public static ReportDataSender getInstance() {
        return SharedInstanceHolder.getInstance();
    }

    public CustomMonitor getDefault() {
        return CustomFactory.getCustomMonitor();
    }

    /**
     * Holds the single instance, created when this nested class is first loaded, which happens on
     * the first getInstance call.
     */
    public static class SharedInstanceHolder {
        public static final ReportDataSender instance = new ReportDataSender();

        public static ReportDataSender getInstance() {
            return instance;
        }
    }

    /**
     * Any throwable, including one from a missing params object, is swallowed, so a failed report
     * leaves the record as far as it got.
     */
    public void report(ReportData record) {
        if (record == null) {
            return;
        }
        try {
            JSONObject params = getOrCreateParams(record);
            appendEvents(params);
        } catch (Throwable throwable) {
            // ignored
        }
    }

    public void reportPlugin(boolean isSecondary, ReportData record) {
        if (record == null) {
            return;
        }
        String pluginName = record.getPluginName();
        if (TextUtils.isEmpty(pluginName)) {
            // ignored if none plugin name
            return;
        }
        try {
            JSONObject params = getOrCreateParams(record);

            String currentActivityName = SceneTracker.getCurrentSceneOrActivityName();
            reportWithCustom(isSecondary, pluginName, currentActivityName, params);
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Looks up the child object under a fixed key, and creates and stores it when absent, so
     * repeated calls on one record add to the same object. Assumes record.getParams() is not null;
     * both callers catch whatever is thrown otherwise.
     */
    @NotNull
    public final JSONObject getOrCreateParams(ReportData record) throws JSONException {
        JSONObject params = record.getParams();
        String key = StringDecoder._se_v1("").intern();
        JSONObject child = params.optJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            params.put(key, child);
        }
        return child;
    }

    public void reportWithDefaultTag(
            boolean isSecondary, String pluginName, JSONObject params) {
        String currentSceneName = SceneTracker.getCurrentSceneOrActivityName();
        reportWithCustom(isSecondary, pluginName, currentSceneName, params);
    }

    /**
     * Does nothing for an empty plugin name or null params. The monitor comes from the secondary
     * sink when isSecondary is true, else from the primary one. A null result, as when the sink
     * has no items, falls back to getDefault(), and a disabled monitor stops here.
     */
    public void reportWithCustom(
            boolean isSecondary, String pluginName, String sceneName,
            JSONObject params) {
        if (TextUtils.isEmpty(pluginName) || params == null) {
            return;
        }

        String TAG = StringDecoder._se_v1("").intern();
        // The log text is built only when verbose logging is on.
        if (Logger2.verboseEnabled) {
            StringBuilder b = new StringBuilder(StringDecoder._se_v1("").intern());
            b.append(pluginName);
            b.append(StringDecoder._se_v1("").intern()).append(sceneName);
            Logger2.INSTANCE.v(TAG, b.toString());
        }
        CustomMonitor customMonitor;
        if (isSecondary) {
            customMonitor = resolveCustomSecondary(pluginName, sceneName);
        } else {
            customMonitor = resolveCustomPrimary(pluginName, sceneName);
        }
        if (customMonitor == null) {
            customMonitor = getDefault();
        }
        if (customMonitor.isDisabled()) {
            return;
        }
        try {
            // Secondary JSON is put before feature JSON, so if the second put throws, the first
            // stays in params. Each put overwrites any earlier value under its key, and a
            // JSONException is logged at debug level, not rethrown.
            JSONObject extendSceneConfig = customMonitor.getSecondaryJson();
            if (extendSceneConfig != null) {
                params.put(StringDecoder._se_v1("").intern(), extendSceneConfig);
            }
            JSONObject events = customMonitor.getFeatureJson();
            if (events != null) {
                params.put(StringDecoder._se_v1("").intern(), events);
            }
        } catch (JSONException exception) {
            Logger2.INSTANCE.d(TAG,
                    new StringBuilder(StringDecoder._se_v1("").intern()).append(exception.getMessage()).toString());
        }

    }

    /**
     * Each call replaces whatever event array was stored under the same key before.
     */
    public void appendEvents(JSONObject params) throws JSONException {
        if (params == null) {
            return;
        }
        JSONArray events = CrashTaskScheduler.getInstance().toJsonArray();
        params.put(StringDecoder._se_v1("").intern(), events);
    }

    /**
     * Returns null when the secondary sink holds no items. Otherwise the result is a clone of the
     * default monitor. If cloning throws, the throwable is logged and null is returned, which
     * reportWithCustom turns back into the default monitor.
     */
    public final CustomMonitor resolveCustomSecondary(String pluginName,
                                                      String sceneName) {
        RecordSink extraConfigParser = ConfigHolder.secondarySink;
        ArrayList customParserList = null;
        if (!extraConfigParser.isEmpty()) {
            customParserList = extraConfigParser.getItems();
        }
        if (customParserList == null || customParserList.isEmpty()) {
            return null;
        }
        CustomMonitor customMonitor = null;
        try {
            customMonitor = getDefault().clone();
            Iterator iterator = customParserList.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                // the call on the parser is lost: any element ends here with an exception logged below
                throw null;
            }
        } catch (Throwable t) {
            Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(t,
                    new StringBuilder(StringDecoder._se_v1("").intern())));
        }
        return customMonitor;

    }

    /**
     * Same steps as resolveCustomSecondary, reading ConfigHolder.primarySink instead.
     */
    public final CustomMonitor resolveCustomPrimary(
            String pluginName,
            String sceneName) {
        RecordSink extraConfigParser = ConfigHolder.primarySink;
        ArrayList customParserList = null;
        if (!extraConfigParser.isEmpty()) {
            customParserList = extraConfigParser.getItems();
        }
        if (customParserList == null || customParserList.isEmpty()) {
            return null;
        }
        CustomMonitor customMonitor = null;
        try {
            customMonitor = getDefault().clone();
            Iterator iterator = customParserList.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                // the call on the parser is lost: any element ends here with an exception logged below
                throw null;
            }
        } catch (Throwable t) {
            Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(t,
                    new StringBuilder(StringDecoder._se_v1("").intern())));
        }
        return customMonitor;
    }
}
