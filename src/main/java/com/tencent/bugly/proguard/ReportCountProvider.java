/*
 * Counting handler that returns the counts recorded under state key 3 of a state-to-counter map.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

/**
 * 取状态 3 下记录的计数
 */
public class ReportCountProvider extends CountingHandler<Map<Integer, RankedCounter>> {

    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> reportStateMap) {
        final int intValue = 3;
        // Returns whatever getCounts gives for key 3, or null when the map has no counter for it;
        // the map itself must be non-null.
        RankedCounter counter = reportStateMap.get(intValue);
        if (counter != null) {
            return counter.getCounts();
        }
        return null;
    }
}
