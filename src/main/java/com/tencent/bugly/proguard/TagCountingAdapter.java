/*
 * Takes the object ids the heap index holds for the name returned by getName(), and counts how
 * many of them map to each thread name. It stores the counts, sorted by SortUtil, as the bundle's
 * secondary threads. An index with no ids for that name leaves the bundle untouched.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts the names mapped to the ids found in the index and hands on the sorted counts.
 */
public abstract class TagCountingAdapter extends CountingHandler<HprofIndex> implements ReportCallback3 {

    @Override
    public void onResult(
            HprofIndex index, ReportGroup threadInfoBundle,
            Map<Long, String> threadNameMap) {
        Set<Long> threadsWithStackTrace = index.getObjectIds(getName());
        if (threadsWithStackTrace == null || threadsWithStackTrace.isEmpty()) {
            // None count information
            return;
        }

        HashMap<String, Integer> groupedCountingMap = new HashMap<>();

        for (Long tid : threadsWithStackTrace) {
            String name = threadNameMap.get(tid);
            // Ids whose name is missing or empty are left out of the counts.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            increment(groupedCountingMap, name);
        }

        threadInfoBundle.setSecondaryThreads(SortUtil.toSortedList(groupedCountingMap));
    }
}
