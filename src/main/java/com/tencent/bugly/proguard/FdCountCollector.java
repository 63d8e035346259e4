/*
 * Exposes, under the name fd_top_group, the per-target counts of whichever counter FdCluster.b
 * returns from the cluster map, or null when it returns none.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.cluser.FdCluster;

import java.util.Map;

/** The targets of the fd dump's largest group. */
public class FdCountCollector extends CountingHandler<Map<Integer, RankedCounter>> {

    @Override
    public String getName() {
        return "fd_top_group";
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> clusters) {
        RankedCounter top = FdCluster.b(clusters);
        return top == null ? null : top.getCounts();
    }
}
