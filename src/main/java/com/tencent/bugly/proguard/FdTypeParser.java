package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** The fd dump's count of each kind of fd, by the kind's name. */
public class FdTypeParser extends CountingHandler<Map<Integer, RankedCounter>> {

    @Override
    public String getName() {
        return "fd_types";
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> clusters) {
        Map<String, Integer> counts = new HashMap<>();
        for (RankedCounter counter : clusters.values()) {
            counts.merge(x6_2.b(counter.getIndex()), counter.getTotal(), Integer::sum);
        }
        return counts;
    }
}
