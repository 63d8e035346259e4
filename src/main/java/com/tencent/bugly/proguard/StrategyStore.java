/*
 * Loads and saves a Record in SharedPreferences obtained from PrefsHelper. getRecord builds a
 * fresh Record and fills its ControlConfig and UserMetaRecord from stored keys, and offerRecord
 * writes them back. The last Record offered is kept in cachedStrategy, and readFromPrefs returns
 * it in place of a partly read Record when reading throws. Keys absent from the preferences leave
 * the defaults a new Record carries.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StrategyStore implements RecordSource {
    public static final String EMPTY_STRING = "";
    public Record cachedStrategy;

    public StrategyStore() {
        cachedStrategy = null;
    }

    @Override
    public Record getRecord() {
        SharedPreferences sharedPreferences = PrefsHelper.getPreferences();
        return readFromPrefs(sharedPreferences);
    }

    public final Record readFromPrefs(SharedPreferences sharedPreferences) {
        Record ret = new Record();
        // A null preferences object yields a new default Record, never null.
        if (sharedPreferences == null)
            return ret;

        try {
            ControlConfig config = ret.controlConfig;
            {
                String keyPrefix = StringDecoder._se_v1("").intern();
                String rawJSON = sharedPreferences.getString(keyPrefix, null);
                // An empty or missing string leaves config.json untouched, while malformed JSON
                // throws and lands in the catch.
                if (!TextUtils.isEmpty(rawJSON))
                    config.json = new JSONObject(rawJSON);
                // Each read falls back to the config's current value, so missing keys keep the
                // Record defaults.
                config.message = sharedPreferences.getString(StringDecoder._se_v1("").intern(), config.message);
                config.intervalMs = sharedPreferences.getLong(StringDecoder._se_v1("").intern(), config.intervalMs);
                config.limit = sharedPreferences.getLong(StringDecoder._se_v1("").intern(), config.limit);
                config.updateTime = sharedPreferences.getLong(StringDecoder._se_v1("").intern(), config.updateTime);
            }

            {
                UserMetaRecord meta = ret.userMeta;
                String rawMeta = sharedPreferences.getString(StringDecoder._se_v1("").intern(), StrategyStore.EMPTY_STRING);
                if (!TextUtils.isEmpty(rawMeta))
                    meta.fromJson(new JSONObject(rawMeta));
            }

            config.logState(StrategyStore.EMPTY_STRING);
            return ret;
        } catch (Throwable exp) {
            // On failure, the Record from the last offerRecord wins over the partly filled one;
            // before any offer, the partial one is returned.
            Record oldStrategy = cachedStrategy != null ? cachedStrategy :ret;
            Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), exp));
            return oldStrategy;
        }
    }

    @Override
    public boolean offerRecord(Record val) {
        if (val == null)
            return false;
        // Cached before any write, so even a failed save changes what a later failed read returns.
        cachedStrategy = val;
        boolean ret = false;
        String errs = StrategyStore.EMPTY_STRING;
        SharedPreferences.Editor editor = PrefsHelper.getEditor();
        if (editor != null) {
            try {
                {
                    ControlConfig cfg = val.getControlConfig();
                    editor.putLong(StringDecoder._se_v1("").intern(), cfg.intervalMs);
                    editor.putLong(StringDecoder._se_v1("").intern(), cfg.limit);
                    editor.putLong(StringDecoder._se_v1("").intern(), cfg.updateTime);

                    // JSON and message are written only when the Record reports its JSON changed;
                    // interval, limit and update time are written on every call.
                    if (val.isJsonChanged()) {
                        String rawJSON = cfg.json == null ? EMPTY_STRING : cfg.json.toString();
                        editor.putString(StringDecoder._se_v1("").intern(), rawJSON == null ? EMPTY_STRING : rawJSON);
                        editor.putString(StringDecoder._se_v1("").intern(), cfg.message);
                    }
                }

                {
                    JSONObject jsonObject = val.getUserMeta().toJson();
                    String rawJSON = jsonObject == null ? EMPTY_STRING : jsonObject.toString();
                    editor.putString(StringDecoder._se_v1("").intern(), rawJSON == null ? EMPTY_STRING : rawJSON);
                }
                // commit writes synchronously, but its boolean result is ignored, so ret becomes
                // true whenever no exception is thrown.
                editor.commit();
                ret = true;
            } catch (Throwable e) {
                errs = e.getMessage();
            }
        } else {
            errs = StringDecoder._se_v1("").intern();
        }
        // A missing editor or any exception ends here with the error text logged, and false is
        // returned.
        if (!ret) {
            Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringJoinUtils.concat(StringDecoder._se_v1("").intern(), errs));
        }
        return ret;
    }
}
