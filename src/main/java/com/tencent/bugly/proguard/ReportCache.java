/*
 * Acts as a RecordStore that forwards storage calls to a RecordStoreImpl and, for messages of
 * known types, fills missing fields, parses a StoredRecord and keeps one record per process in
 * SharedPreferences. process is the entry point: it looks up the message type in keyGroups, calls
 * fillMissing when the nested record array is absent, builds the record and, for two record names,
 * calls writeCache keyed by process name. writeCache reads the current entry through readCache and
 * keeps whichever one expires later. When verbose logging is on, process records a start time and
 * logReport writes the timing and record array.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache implements RecordStore {

    public static final String EMPTY_TEXT = "";

    /**
     * Every RecordStore call ends here; queryRecord, onRecord and fillMissing wrap the call so a
     * failure gives null or is dropped instead of propagating.
     */
    public final RecordStore delegate = new RecordStoreImpl();

    /**
     * Maps a message type to the key list handed to fillMissing; a type with no entry or an empty
     * list makes process ignore the message.
     */
    public final HashMap<String, ArrayList<String>> keyGroups = new HashMap<String, ArrayList<String>>();

    public static volatile ReportCache instance;

    public ReportCache() {
        ArrayList<String> temp = new ArrayList<String>();
        String str = StringDecoder._se_v1("").intern();
        temp.add(str);
        keyGroups.put(StringDecoder._se_v1("").intern(),temp);
        // The second group starts with the same key as the first and adds six more, seven keys in
        // all.
        temp = new ArrayList<String>();
        temp.add(str);
        temp.add(StringDecoder._se_v1("").intern());
        temp.add(StringDecoder._se_v1("").intern());
        temp.add(StringDecoder._se_v1("").intern());
        temp.add(StringDecoder._se_v1("").intern());
        temp.add(StringDecoder._se_v1("").intern());
        temp.add(StringDecoder._se_v1("").intern());
        keyGroups.put(StringDecoder._se_v1("").intern(),temp);
    }

    public static ReportCache getInstance() {
        // Double Checked Locking
        if (instance == null) {
            // instance is volatile, so a thread that sees it non-null also sees a fully
            // constructed object.
            synchronized (ReportCache.class) {
                if (instance == null) {
                    instance = new ReportCache();
                }
            }
        }
        return instance;
    }


    @Override
    public List<StoredRecord> loadFromDB(String str, String str2) {
        return delegate.loadFromDB(str, str2);
    }

    @Override
    public boolean saveToDB(StoredRecord uploadRecord) {
        return delegate.saveToDB(uploadRecord);
    }

    @Override
    public RecordDelegate getDelegateInfo() {
        return this.delegate.getDelegateInfo();
    }

    @Override
    public StoredRecord queryRecord(String type, String version, long timstamp) {
        try {
            // Callers get null both when no record matches and when the lookup throws, and cannot
            // tell the two apart.
            return delegate.queryRecord(type, version, timstamp);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Copies name, version, extra, timestamp, expireTime and type into one object; a null
     * uploadRecord throws NullPointerException on the first field read.
     */
    public final JSONObject toJson(@NotNull StoredRecord uploadRecord) throws JSONException {
        JSONObject object = new JSONObject();
        String key = uploadRecord.name;
        object.put(StringDecoder._se_v1("").intern(),key);
        key = uploadRecord.version;
        object.put(StringDecoder._se_v1("").intern(),key);
        key = uploadRecord.extra;
        object.put(StringDecoder._se_v1("").intern(),key);
        long time = uploadRecord.timestamp;
        object.put(StringDecoder._se_v1("").intern(),time);
        time = uploadRecord.expireTime;
        object.put(StringDecoder._se_v1("").intern(),time);
        key = uploadRecord.type;
        object.put(StringDecoder._se_v1("").intern(),key);
        return object;
    }

    /**
     * Returns null when preferences are unavailable, when the key is missing or holds an empty
     * string, or when the text is not valid JSON; parse failures are logged, not thrown.
     */
    public JSONObject readCache(String groupName) {
        JSONObject object = null;
        try {
            SharedPreferences preferences = PrefsHelper.getPreferences();
            if (preferences != null) {
                // The key is a fixed prefix followed by groupName, so each process name gets its
                // own entry.
                String cache = preferences.getString(StringDecoder._se_v1("").intern() +groupName,"");
                if (!TextUtils.isEmpty(cache)) {
                    object = new JSONObject(cache);
                }

            }
        } catch (Throwable err) {
            app.logging.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + err.toString());
        }
        app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + object);
        return object;
    }


    @Override
    public void setDelegate(RecordDelegate delegate) {
        this.delegate.setDelegate(delegate);
    }

    public void writeCache(StoredRecord record,String groupName) {
        String cache = "";
        try {
            if (record != null) {
                // keep the stored entry unless the new record expires later
                JSONObject cached = readCache(groupName);
                // Example: cached expireTime 5000 and new 4000 keeps the cached text; new 6000
                // replaces it; an equal value keeps the cached one. optLong reads a missing field
                // as 0, so any positive expireTime replaces such an entry.
                if (cached != null && record.expireTime <= cached.optLong(StringDecoder._se_v1("").intern())) {
                    cache = cached.toString();
                } else {
                    cache = toJson(record).toString();
                }
            }

            // Reached with cache still empty when record is null, so an empty string is stored and
            // readCache later returns null for this group.
            SharedPreferences.Editor editor = PrefsHelper.getEditor();
            String key = StringDecoder._se_v1("").intern() +groupName;
            editor.putString(key,cache);
            // commit writes synchronously before returning, so a readCache call made right after
            // sees the new value.
            editor.commit();
        } catch (Throwable err) {
            app.logging.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern() ,StringDecoder._se_v1("").intern() + err.toString());
        }

        app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern() ,StringJoinUtils.concat(StringDecoder._se_v1("").intern() ,cache));

    }

    @Override
    public void onRecord(JSONObject params) {
        try {
            if (app.logging.Logger2.verboseEnabled) {
                // The field is read only for the verbose log line; forwarding to the delegate
                // happens whether or not logging is on.
                String info = com.tencent.rmonitor.common.util.JsonFieldReader.INSTANCE.getStringField(params, StringDecoder._se_v1("").intern());
                app.logging.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern() , StringDecoder._se_v1("").intern() + info);
            }

            delegate.onRecord(params);
        } catch (Throwable th) {
        }
    }

    public final void logReport(JSONObject params,long start) {
        try {
            String reportItem = com.tencent.rmonitor.common.util.JsonFieldReader.INSTANCE.getStringField(params,StringDecoder._se_v1("").intern());
            long end = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
            // changes made between process and here.
            long diff = end - start;
            String target = params.optString("");
            String current = SessionIdUtil.getId();
            String task = params.optString(StringDecoder._se_v1("").intern());
            app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern() + reportItem + StringDecoder._se_v1("").intern() + task + StringDecoder._se_v1("").intern() + (TextUtils.equals(
                    target, current) ? "" : "") + "" + diff + "");
            // Logs the nested record array when the message carries one, otherwise a fixed line.
            JSONArray records = getRecordArray(params);
            if (records != null) {
                app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern() , StringDecoder._se_v1("").intern() + records.toString());
            } else {
                app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern() ,"");
            }
        } catch (Throwable err) {
        }
    }


    @Override
    public void fillMissing(JSONObject params, List<String> groupKeys) {
        try {
            delegate.fillMissing(params, groupKeys);
        } catch (Throwable err) {
        }
    }

    public void process(JSONObject msg) {
        if (msg != null) {
            String info = com.tencent.rmonitor.common.util.JsonFieldReader.INSTANCE.getStringField(msg, StringDecoder._se_v1("").intern());
            ArrayList<String> params = keyGroups.get(info);
            if (params != null && !params.isEmpty()) {
                // The start time is taken only when verbose logging is on, matching the condition
                // under which logReport reads it.
                long startTime = app.logging.Logger2.verboseEnabled ? SystemClock.elapsedRealtime() : 0;

                // fillMissing runs only when the message lacks the nested object or that object
                // lacks the array, so complete messages are not touched.
                if (getRecordArray(msg) == null) {
                    fillMissing(msg, params);
                }
                StoredRecord record = StoredRecord.fromJson(msg);
                if (record != null) {
                    // Only records with one of these two names are cached, both under the process
                    // name from JsonFactory.getProcessName; any other name is parsed and then
                    // dropped.
                    if (StringDecoder._se_v1("").intern().equals(record.name)) {
                        writeCache(record, JsonFactory.getProcessName(msg));
                    } else if (StringDecoder._se_v1("").intern().equals(record.name)) {
                        writeCache(record, JsonFactory.getProcessName(msg));
                    }
                }


                if (app.logging.Logger2.verboseEnabled) {
                    logReport(msg, startTime);
                }
            }
        }
    }

    public final JSONArray getRecordArray(JSONObject msg) {
        // optJSONObject also returns null when the value exists but is not an object, so a
        // malformed field is treated as absent.
        JSONObject object = msg.optJSONObject(StringDecoder._se_v1("").intern());
        if (object == null) {
            return null;
        }
        JSONArray records = object.optJSONArray(StringDecoder._se_v1("").intern());
        return records;
    }

    public boolean hasDelegate() {
        return delegate.getDelegateInfo() != null;
    }
}
