package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.PluginCombination;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the monitor's configuration from the remote answer: its sample ratio, and each feature's
 * entry, looked up by name (made by the configuration lookup when not there yet), by the entry's
 * own parser ({@code fillJson}).
 */
public class JsonFilterImpl implements JsonFilter {

    @Override
    public boolean filter(JSONObject jsonObject, @NotNull PluginCombination cache) {
        if (jsonObject == null) {
            return false;
        }
        if (jsonObject.has(ReportKeys.SAMPLE_RATIO_KEY)) {
            cache.ratio = (float) jsonObject.optDouble(ReportKeys.SAMPLE_RATIO_KEY, cache.ratio);
        }
        JSONObject features = jsonObject.optJSONObject(ReportKeys.FEATURES_KEY);
        if (features == null) {
            return false;
        }
        boolean filled = false;
        Iterator<String> names = features.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject entry = features.optJSONObject(name);
            ReportKeys config = entry == null ? null : cache.getModule(name);
            if (config != null) {
                try {
                    config.fillJson(entry);
                    filled = true;
                } catch (JSONException e) {
                    app.logging.Logger2.INSTANCE.logThrowable(name, e);
                }
            }
        }
        return filled;
    }
}
