/*
 * Counting handler that pulls the counts of the RankedCounter stored under key 5 of the given map.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.Map;

public class UsageMapFieldParser extends CountingHandler<Map<Integer, RankedCounter>> {

    @Override
    public String getName() {
        return H7d278fb7._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> obj) {
        // The map must be non-null; an absent key returns null rather than an empty map.
        RankedCounter counter = obj.get(5);
        if (counter != null) {
            return counter.getCounts();
        }
        return null;
    }
}
