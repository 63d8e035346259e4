/*
 * Serialises the state held by a LooperMonitor2 into one JSON object with three arrays: past
 * dispatch records, the dispatch in progress, and queued messages. Record rows and the current row
 * may carry the extra text of a RecordStore entry whose expireTime lies close to the record's
 * time.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsJsonBuilder {

    /**
     * Largest gap allowed between a normal record's timestamp and the stored entry's expireTime.
     */
    public static final long MAX_AGE_MS = 200;
    public final LooperMonitor2 statStore;
    public final RecordStore recordStore;


    public StatsJsonBuilder(LooperMonitor2 storeWorker, RecordStore recordStore) {
        statStore = storeWorker;
        this.recordStore = recordStore;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            // Writing stops at the first exception, which is logged; keys already added stay and
            // the partial object is returned.
            writeRecords(object);
            writeCurrent(object);
            writeSamples(object);
        } catch (Throwable exp) {
            LogHelper.error(exp);
        }
        return object.toString();
    }

    public final String findRecentValue(long searchTime, long threshold) {
        StoredRecord oldRecord = recordStore.queryRecord(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), searchTime);
        if (oldRecord == null) return "";
        // Example: searchTime 1,000 and expireTime 1,150 differ by 150, within 200, so extra is
        // returned; at 1,250 the result is an empty string.
        if ((Math.abs(searchTime - oldRecord.expireTime) > threshold)) return "";
        return oldRecord.extra;
    }

    public final String recordValue(LooperMonitor2.DispatchRecord sample) {
        // Records that are not normal get an empty string without a store lookup.
        return sample.isNormal() ? findRecentValue(sample.timestamp, MAX_AGE_MS) : "";
    }


    public final void writeCurrent(JSONObject outJson) throws JSONException {
        LooperMonitor2.DispatchRecord sample = statStore.getCurrentRecord();
        JSONArray record = new JSONArray();
        if (sample != null) {
            record.put(sample.wallTime);
            record.put(sample.cpuTime);
            record.put(sample.name);
            // Here the allowed gap is the current dispatch's wallTime, so a longer dispatch
            // matches a farther entry; wallTime 350 accepts an expireTime up to 350 before or
            // after now.
            record.put(findRecentValue(System.currentTimeMillis(), sample.wallTime));
        }
        // The key is written even when nothing is current, holding an empty array.
        outJson.put(StringDecoder._se_v1("").intern(), record);
    }

    public final void writeRecords(JSONObject outJson) throws JSONException {
        List<LooperMonitor2.DispatchRecord> records = statStore.getRecords();
        JSONArray array = new JSONArray();
        // A null or empty list yields an empty array under the key, not a missing key.
        if (records != null && records.size() > 0) {
            for (LooperMonitor2.DispatchRecord sample : records) {
                JSONArray item = new JSONArray();
                item.put(sample.wallTime);
                item.put(sample.cpuTime);
                item.put(sample.name);
                item.put(sample.type);
                item.put(sample.mergedCount);
                item.put(recordValue(sample));
                array.put(item);
            }
        }
        outJson.put(StringDecoder._se_v1("").intern(), array);
    }

    public final void writeSamples(JSONObject outJson) throws JSONException {
        ArrayList<LooperMonitor2.MessageInfo> samples = statStore.getQueueMessages();
        JSONArray array = new JSONArray();
        if (samples != null && samples.size() > 0) {
            for (LooperMonitor2.MessageInfo sample : samples) {
                JSONArray item = new JSONArray();
                item.put(sample.when);
                item.put(sample.what);
                item.put(sample.firstArg);
                item.put(sample.secondArg);
                item.put(sample.target);
                item.put(sample.callback);
                array.put(item);
            }
        }
        outJson.put(StringDecoder._se_v1("").intern(), array);
    }
}
