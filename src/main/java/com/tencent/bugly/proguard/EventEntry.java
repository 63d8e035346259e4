package com.tencent.bugly.proguard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named span of an SSE stream (an LLM answer between begin and end): its events' gaps by
 * latency bucket, bytes, times and outcome. An ended span is disabled and counts no more.
 */
public class EventEntry {
    public String name;
    public boolean disabled;
    public boolean failed;
    public String error;
    public boolean connected;
    public long startTime;
    public long lastTime;
    public long duration;
    public long bytesReceived;
    public final int[] bucketCounts = new int[6];
    public final long[] bucketTotals = new long[6];

    public void onError(Throwable throwable) {
        failed = true;
        error = throwable == null ? null : String.valueOf(throwable);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** An event arrived at {@code time}: the span runs from its first event to this one. */
    public void recordDuration(long time) {
        if (startTime == 0) {
            startTime = time;
        }
        duration = time - startTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void recordBucket(int index, long gap) {
        bucketCounts[index]++;
        bucketTotals[index] += gap;
    }

    public void addBytesReceived(long bytes) {
        bytesReceived += bytes;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("failed", failed);
            json.put("error", error);
            json.put("connected", connected);
            json.put("start", startTime);
            json.put("last", lastTime);
            json.put("duration", duration);
            json.put("bytes", bytesReceived);
            JSONArray counts = new JSONArray();
            JSONArray totals = new JSONArray();
            for (int i = 0; i < bucketCounts.length; i++) {
                counts.put(bucketCounts[i]);
                totals.put(bucketTotals[i]);
            }
            json.put("buckets", counts);
            json.put("bucketTotals", totals);
        } catch (JSONException e) {
            LogHelper.warnThrowable(e);
        }
        return json;
    }
}
