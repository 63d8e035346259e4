package com.tencent.rmonitor.fd.cluser;

import com.tencent.bugly.proguard.RankedCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups a process's open file descriptors by kind (what each fd link names) and ranks the groups;
 * inside a group the same target counts once per fd.
 */
public class FdCluster {
    public static final int SOCKET = 1;
    public static final int PIPE = 2;
    public static final int EVENT_FD = 3;
    public static final int EPOLL = 4;
    public static final int ANON_INODE = 5;
    public static final int ASHMEM = 6;
    public static final int DEVICE = 7;
    public static final int SYSTEM_FILE = 8;
    public static final int FILE = 9;
    public static final int OTHER = 10;

    /** The kind of fd a link names. */
    public static int typeOf(String link) {
        if (link.startsWith("socket:")) {
            return SOCKET;
        }
        if (link.startsWith("pipe:")) {
            return PIPE;
        }
        if (link.startsWith("anon_inode:[eventfd]")) {
            return EVENT_FD;
        }
        if (link.startsWith("anon_inode:[eventpoll]")) {
            return EPOLL;
        }
        if (link.startsWith("anon_inode:")) {
            return ANON_INODE;
        }
        if (link.startsWith("/dev/ashmem") || link.startsWith("/memfd:")) {
            return ASHMEM;
        }
        if (link.startsWith("/dev/")) {
            return DEVICE;
        }
        if (link.startsWith("/system/") || link.startsWith("/apex/") || link.startsWith("/vendor/")) {
            return SYSTEM_FILE;
        }
        if (link.startsWith("/")) {
            return FILE;
        }
        return OTHER;
    }

    /** The fd links grouped by kind, the largest group first; a link's number in brackets is dropped. */
    public Map<Integer, RankedCounter> c(List<String> fdLinks) {
        Map<Integer, RankedCounter> byType = new LinkedHashMap<>();
        for (String link : fdLinks) {
            if (link == null) {
                continue;
            }
            int type = typeOf(link);
            RankedCounter counter = byType.get(type);
            if (counter == null) {
                counter = new RankedCounter(type);
                byType.put(type, counter);
            }
            counter.increment(link.replaceAll("\\[\\d+\\]", ""));
        }
        List<RankedCounter> ranked = new ArrayList<>(byType.values());
        Collections.sort(ranked);
        Map<Integer, RankedCounter> result = new LinkedHashMap<>();
        for (RankedCounter counter : ranked) {
            result.put(counter.getIndex(), counter);
        }
        return result;
    }

    /** The largest group, or null when there is none. */
    public static RankedCounter b(Map<Integer, RankedCounter> clusters) {
        if (clusters == null || clusters.isEmpty()) {
            return null;
        }
        return Collections.min(clusters.values());
    }
}
