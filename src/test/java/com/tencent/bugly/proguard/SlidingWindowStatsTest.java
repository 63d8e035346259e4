package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The window statistics the battery collectors rest on: time held is the union of the records'
// spans (an open record runs until now), and records are reported once past a limit.
@RunWith(RobolectricTestRunner.class)
public class SlidingWindowStatsTest {
    private static final long BASE = 1_000_000L;

    private static StackTraceRecord record(long start, long end) {
        StackTraceRecord record = new StackTraceRecord() { };
        record.timestamp = start;
        record.endTimestamp = end;
        return record;
    }

    @Test
    public void overlappingSpansCountOnceAndAreReportedOnce() {
        SlidingWindowStats stats = new SlidingWindowStats(1000L, 2L, 6500L) { };
        stats.archivedRecords.add(record(BASE, BASE + 3000));
        stats.archivedRecords.add(record(BASE + 2000, BASE + 6000));
        long now = BASE + 20000;

        // 6000 ms held (the spans' sum would be 7000): under the limit, nothing reported
        assertTrue(stats.collectOverDuration(now).isEmpty());
        assertEquals(6000L, stats.totalDuration);

        // an open record started 1000 ms ago brings the union past the limit
        stats.addRecord(record(now - 1000, 0));
        assertEquals(3, stats.collectOverDuration(now).size());
        assertEquals(7000L, stats.totalDuration);
        assertTrue(stats.collectOverDuration(now).isEmpty());

        // more records than the count limit within ten minutes: reported once
        assertEquals(3, stats.collectOverCount(now).size());
        assertTrue(stats.collectOverCount(now).isEmpty());
    }
}
