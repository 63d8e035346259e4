/*
 * Extends the sampling configuration with storage limits, a buffer size, a logging level, debug
 * and enabled switches, and a list of allowed names. Copies made through the copy constructor,
 * clone or copyFrom each get their own allow list. fillJson reads any recognised keys from the
 * given JSON object into this instance, hands the allow list to parseAllowList, and pushes the
 * interval into the static ConfigHolder, which all instances share.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class StrategyConfig extends SamplingConfig {
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_MAX = 5;
    public static final long MAX_FILE_SIZE_LIMIT = 3670016000L;
    public static final long MAX_TOTAL_SIZE_DEFAULT = 1099511627776L;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_WARN = 4;

    public int bufferSize = 4096;
    // Default is 1024 cubed bytes, that is 1 GiB.
    public long maxFileSize = 1024 * 1024 * 1024L;
    public long maxTotalSize = MAX_TOTAL_SIZE_DEFAULT;
    public boolean enabled2 = true;
    public boolean debug = false;
    public int level = LEVEL_VERBOSE;
    // Starts with four entries; parseAllowList appends to this list and never clears it.
    public List<String> allowList = new ArrayList<String>() {
        {
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
        }
    };

    public StrategyConfig() {
        super(StringDecoder._se_v1("").intern(), false, 10, 0.5f, 0.1f, 0);
    }

    public StrategyConfig(StrategyConfig config) {
        super(config);
        // Field initialisers have already run, so copyFrom replaces the default allow list with a
        // fresh copy of the source's list.
        copyFrom(config);
    }

    public void applyInterval(int configInterval) {
        // Writes a static value, so it affects every instance; zero or negative input such as -5
        // leaves the current interval unchanged.
        if (configInterval > 0) {
            ConfigHolder.interval = configInterval;
        }
    }

    @Override
    public StrategyConfig clone() {
        return new StrategyConfig(this);
    }

    @Override
    public void copyFrom(SamplingConfig config) {
        super.copyFrom(config);
        // Only StrategyConfig sources carry these fields; for any other SamplingConfig only the
        // superclass part is copied.
        if (config instanceof StrategyConfig) {
            StrategyConfig other = (StrategyConfig) config;
            bufferSize = other.bufferSize;
            maxFileSize = other.maxFileSize;
            maxTotalSize = other.maxTotalSize;
            allowList = new ArrayList<>(other.allowList);
            enabled2 = other.enabled2;
            level = other.level;
            debug = other.debug;
        }
    }

    @Override
    public void fillJson(JSONObject output) {
        // A null object returns before the superclass sees it.
        if (output == null) return;
        super.fillJson(output);

        final String KEY_BUFFER_SIZE = StringDecoder._se_v1("").intern();
        final String KEY_MAX_FILE_SIZE = StringDecoder._se_v1("").intern();
        final String KEY_ENABLED = StringDecoder._se_v1("").intern();
        final String KEY_INTERVAL = StringDecoder._se_v1("").intern();
        final String KEY_DEBUG = StringDecoder._se_v1("").intern();
        final String KEY_LEVEL = StringDecoder._se_v1("").intern();

        try {
            // Each key is applied only when present. getInt, getLong and getBoolean throw on a
            // value of the wrong type, which jumps to the catch and skips every later key while
            // earlier ones stay applied: a bad enabled value keeps the new buffer and file sizes
            // but skips interval, debug, level and the allow list.
            if (output.has(KEY_BUFFER_SIZE))
                setBufferSize(output.getInt(KEY_BUFFER_SIZE));
            if (output.has(KEY_MAX_FILE_SIZE))
                setMaxFileSize(output.getLong(KEY_MAX_FILE_SIZE));
            if (output.has(KEY_ENABLED))
                setEnabled(output.getBoolean(KEY_ENABLED));
            if (output.has(KEY_INTERVAL))
                applyInterval(output.getInt(KEY_INTERVAL));
            // optBoolean and optInt fall back to false and LEVEL_VERBOSE when a present value
            // cannot be converted, so these two never abort the sequence.
            if (output.has(KEY_DEBUG))
                debug = output.optBoolean(KEY_DEBUG, false);
            if (output.has(KEY_LEVEL))
                level = output.optInt(KEY_LEVEL, LEVEL_VERBOSE);
            parseAllowList(output);
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
    }

    // Accessors

    public int getBufferSize() {
        return bufferSize;
    }

    public List<String> getAllowList() {
        return allowList;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnabled() {
        return enabled2;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public long getMaxTotalSize() {
        return maxTotalSize;
    }

    public int getLevel() {
        return level;
    }

    public void setBufferSize(int val) {
        bufferSize = val;
    }

    public void setMaxFileSize(long val) {
        maxFileSize = val;
    }

    public void setEnabled(boolean val) {
        enabled2 = val;
    }

    public void setAllowList(List<String> list) {
        allowList = list;
    }

    public final void parseAllowList(JSONObject output) {
        final String KEY_ALLOW_LIST = StringDecoder._se_v1("").intern();

        try {
            if (output.has(KEY_ALLOW_LIST)) {
                JSONArray jsonArray = output.getJSONArray(KEY_ALLOW_LIST);
                // Entries are appended, not replaced, so repeated parses can add duplicates, and
                // null or empty strings are skipped; the catch sits outside the loop, so a failure
                // partway keeps the entries added before it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(value)) {
                        allowList.add(value);
                    }
                }
            }
        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logThrowable(
                    StringDecoder._se_v1("").intern(),
                    e);
        }
    }
}
