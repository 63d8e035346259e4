/*
 * Collects per-name counters of call count and total time and serializes them as JSON. accumulate
 * merges repeated names into one Counter. toJson rebuilds the json field from scratch on each
 * call, adding two fixed top-level entries and an array with one object per counter.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceStats {
    public String name = EMPTY_STRING;
    public String processName = EMPTY_STRING;
    public String versionName = EMPTY_STRING;
    public String buildId = EMPTY_STRING;
    public int sampleCount = 0;
    public int errorCount = 0;
    public int warningCount = 0;
    public int threadCount;
    public int pid = 0;
    public int tid = 0;
    public long startTime = 0;
    public long endTime = 0;
    public long totalTime = 0;
    public String tag = EMPTY_STRING;
    public JSONObject extras = new JSONObject();
    public JSONObject json = new JSONObject();

    /**
     * Keyed by name; the iteration order of this HashMap, and so of the emitted array, is not
     * defined.
     */
    public HashMap<String, Counter> counters = new HashMap<>();

    public static final String EMPTY_STRING = ("");


    /**
     * Inner, non-static class, so each Counter is tied to a TraceStats instance.
     */
    public class Counter {
        public long count;
        public long totalTime;
    }

    public JSONObject toJson() {
        // Replacing the field first means a later call never reuses entries from an earlier one.
        json = new JSONObject();
        try {

            json.put(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
            json.put(H7d278fb7._se_v1("").intern(), Runtime.getRuntime().availableProcessors());
            JSONArray methodsJson = new JSONArray();
            for (Map.Entry<String, Counter> entry : counters.entrySet()) {
                JSONObject anObject = new JSONObject();
                anObject.put(H7d278fb7._se_v1("").intern(), entry.getKey());
                anObject.put(H7d278fb7._se_v1("").intern(), entry.getValue().totalTime);
                anObject.put(H7d278fb7._se_v1("").intern(), entry.getValue().count);
                methodsJson.put(anObject);
            }
            json.put(H7d278fb7._se_v1("").intern(), methodsJson);
        } catch (JSONException e) {
            // On a JSONException the error is logged and the partly filled object is still
            // returned.
            app.logging.Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), e);
        }
        return json;
    }

    private static final boolean assertionsOff = true;

    public void accumulate(String name, long totalTime, long count) {
        // For example, accumulate("a", 10, 1) then accumulate("a", 5, 2) leaves one counter with
        // totalTime 15 and count 3.
        if (counters.get(name) != null) {
            Counter counter = counters.get(name);
            if (!assertionsOff && null == counter) {
                throw new AssertionError();
            }
            counter.totalTime += totalTime;
            counter.count += count;
        } else {
            Counter counter = new Counter();
            counter.count = count;
            counter.totalTime = totalTime;
            counters.put(name, counter);
        }
    }

}
