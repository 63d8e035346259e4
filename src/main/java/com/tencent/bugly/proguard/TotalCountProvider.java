/*
 * Counting handler that sums every count under state key 6 of a state-to-counter map into a single
 * total, stored under one fixed name.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 汇总状态 6 下的计数为单个总量
 */
public class TotalCountProvider extends CountingHandler<Map<Integer, RankedCounter>> {

    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> reportStateMap) {
        final int intValue = 6;
        RankedCounter counter = reportStateMap.get(intValue);
        // Returns null when key 6 is absent or its counter holds no entries.
        if (counter == null) {
            return null;
        }
        Map<String, Integer> entryMap = counter.getCounts();
        if (entryMap.size() > 0) {
            int sumGroupCount = 0;
            for (Integer count : entryMap.values()) {
                sumGroupCount += count;
            }
            // For example, counts of 2 and 5 under two names give one entry with value 7.
            Map<String, Integer> resultMap = new HashMap<>();
            resultMap.put(StringDecoder._se_v1("").intern(), sumGroupCount);
            return resultMap;
        }
        return null;
    }
}
