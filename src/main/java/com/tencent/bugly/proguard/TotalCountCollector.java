/*
 * Counting handler that reports a single entry holding the summed counts of the RankedCounter
 * stored under key 1.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class TotalCountCollector extends CountingHandler<Map<Integer, RankedCounter>> {
    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> map) {
        RankedCounter rankedCounter = (RankedCounter) map.get(Integer.valueOf(1));
        if (rankedCounter == null) {
            // An absent counter, or one with no keys, yields null rather than a zero total.
            return null;
        }
        Map<String, Integer> counts = rankedCounter.getCounts();
        int i = 0;
        if (counts.size() <= 0) {
            return null;
        }
        // Sums the per-key counts, e.g. {a=3, b=2} gives 5.
        for (Integer intValue : counts.values()) {
            i += intValue.intValue();
        }
        Map<String, Integer> hashMap = new HashMap();
        hashMap.put(StringDecoder._se_v1("").intern(), Integer.valueOf(i));
        return hashMap;
    }
}
