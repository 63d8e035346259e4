/*
 * Checks a PerfSample and returns bit flags for the problems it finds, where zero means none. Both
 * computeFlags and computeWarnings return FLAG_ONE for a null or stale sample and otherwise OR
 * together independent checks.
 */
package com.tencent.bugly.proguard;

import app.perf.stats.PerfSample;

import org.jetbrains.annotations.NotNull;

public class LooperStateUtil {

    public static final long MIN_DURATION = 10;
    public static final long LONG_THRESHOLD = 500;
    public static final long MAX_AGE = 43200000;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_EIGHT = 8;
    public static final int FLAG_SIXTEEN = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;

    public static int computeFlags(PerfSample record) {
        if (record == null) {
            return FLAG_ONE;
        }

        // With LONG_THRESHOLD as the limit, a sampleCount of 400 counts as stale and yields
        // FLAG_ONE alone.
        if (isStale(record, LONG_THRESHOLD)) {
            return FLAG_ONE;
        }

        int flags = FLAG_NONE;
        // Each sum is checked separately, so a sample whose durations and counts both sum to zero
        // gets 64 | 128 = 192.
        if (sumValues(record.durations) <= 0) {
            flags |= FLAG_64;
        }
        if (sumValues(record.counts) <= 0) {
            flags |= FLAG_128;
        }
        return flags;
    }

    /**
     * A sample is stale when sampleCount is below the limit, below blockCount or below stuckCount.
     */
    public static boolean isStale(@NotNull PerfSample record, long limit) {
        return record.sampleCount < limit
                || record.sampleCount < record.blockCount
                || record.sampleCount < record.stuckCount;
    }

    public static boolean hasNegative(long[] values) {
        for (long value : values) {
            if (value < 0) {
                return true;
            }
        }
        return false;
    }

    public static int computeWarnings(PerfSample record) {
        if (record == null) {
            return FLAG_ONE;
        }

        if (isStale(record, MIN_DURATION)) {
            return FLAG_ONE;
        }

        // The negative-value flags come first. Example: sampleCount 20 with counts {15, 10} sums
        // to 25 and adds FLAG_128.
        int flags = computeErrorFlags(record);
        if (record.sampleCount > MAX_AGE) {
            flags |= FLAG_TWO;
        }
        if (sumValues(record.counts) > record.sampleCount) {
            flags |= FLAG_128;
        }
        return flags;
    }

    /**
     * Each negative source sets its own bit. A negative blockCount together with a negative
     * duration yields 4 | 16 = 20.
     */
    public static int computeErrorFlags(PerfSample record) {
        int flags = FLAG_NONE;
        if (record.blockCount < 0) {
            flags |= FLAG_FOUR;
        }
        if (record.stuckCount < 0) {
            flags |= FLAG_EIGHT;
        }
        if (hasNegative(record.durations)) {
            flags |= FLAG_SIXTEEN;
        }
        if (hasNegative(record.counts)) {
            flags |= FLAG_32;
        }
        return flags;
    }

    /**
     * An empty array sums to 0, which the callers treat as a non-positive total.
     */
    public static long sumValues(long[] values) {
        long sum = 0;
        for (long value : values) {
            sum += value;
        }
        return sum;
    }
}
