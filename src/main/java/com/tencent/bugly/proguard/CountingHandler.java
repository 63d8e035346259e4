/*
 * Turns a response record into a ReportGroup whose primary list comes from the per-key counts that
 * a subclass builds in collectCounts, converted by SortUtil.toSortedList. buildResponse first runs
 * checkResponse, which logs and yields null for a null, failed or data-less response. Subclasses
 * can tally with increment.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public abstract class CountingHandler<T> implements BaseCallback {
    public static final String TAG = "";

    public static boolean checkResponse(TaggedRecord response) {
        if (response == null
                || !response.isSuccess()
                || response.getData() == null) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    public abstract Map<String, Integer> collectCounts(T data);

    /**
     * Adds one to the key's count and starts from zero when the key is absent, so an absent key
     * ends at 1 and a key at 2 ends at 3.
     */
    public void increment(Map<String, Integer> map, String key) {
        Integer count = map.get(key);
        if (count == null) {
            count = 0;
            map.put(key, count);
        }
        map.put(key, count + 1);
    }

    @Override
    public ReportGroup buildResponse(TaggedRecord response) {
        if (!checkResponse(response)) {
            return null;
        }

        ReportGroup result = new ReportGroup(getName());
        Map<String, Integer> counts = collectCounts(response.getData());
        result.primaryThreads = SortUtil.toSortedList(counts);
        return result;
    }
}
