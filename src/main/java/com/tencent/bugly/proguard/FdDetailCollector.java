/*
 * Exposes, under the name fd_files, the per-path counts of the counter kept under FdCluster.FILE;
 * when the map has no such entry, it yields null rather than an empty map.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.cluser.FdCluster;

import java.util.Map;

/** The app's own files held open, by path. */
public class FdDetailCollector extends CountingHandler<Map<Integer, RankedCounter>> {

    @Override
    public String getName() {
        return "fd_files";
    }

    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> clusters) {
        RankedCounter files = clusters.get(FdCluster.FILE);
        return files == null ? null : files.getCounts();
    }
}
