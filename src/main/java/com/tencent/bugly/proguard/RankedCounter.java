/*
 * Counts occurrences of string keys while keeping a running total, and ranks counters by that
 * total in descending order through compareTo. getSortedItems builds its sorted list from the
 * counts on first use and caches it, so increments made after that call do not appear in the list.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankedCounter implements Comparable<RankedCounter> {
    public final Map<String, Integer> counts = new HashMap();
    public final int index;
    public List<NameCountPair> sortedItems;
    public int total;

    public RankedCounter(int i) {
        this.index = i;
        this.total = 0;
    }

    public int getTotal() {
        return this.total;
    }

    @Override
    public int compareTo(RankedCounter rankedCounter) {
        // Subtracting this total from the other one puts larger totals first, e.g. totals 5 and 2
        // compare as 2 - 5 = -3, so 5 sorts ahead.
        return rankedCounter.total - this.total;
    }

    public void increment(String str) {
        this.total++;
        Integer num = (Integer) this.counts.get(str);
        if (num == null) {
            num = Integer.valueOf(0);
            this.counts.put(str, num);
        }
        this.counts.put(str, Integer.valueOf(num.intValue() + 1));
    }

    public Map<String, Integer> getCounts() {
        return this.counts;
    }

    public List<NameCountPair> getSortedItems() {
        if (this.sortedItems == null) {
            this.sortedItems = SortUtil.toSortedList(this.counts);
        }
        return this.sortedItems;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
        stringBuilder.append(this.index);
        stringBuilder.append(StringDecoder._se_v1("").intern());
        stringBuilder.append(this.total);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
