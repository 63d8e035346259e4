/*
 * Handler that returns the counts of the RankedCounter stored under key 4 of the input map, or
 * null when that key has no counter; getName returns a fixed string.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public class ExtraInfoExtractor extends CountingHandler<Map<Integer, RankedCounter>> {
    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> map) {
        RankedCounter rankedCounter = map.get(4);
        if (rankedCounter != null) {
            return rankedCounter.getCounts();
        }
        return null;
    }
}
