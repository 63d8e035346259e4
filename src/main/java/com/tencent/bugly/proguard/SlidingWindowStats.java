/*
 * Tracks StackTraceRecords in two queues and returns batches of them when a count threshold, a
 * per-record length or a merged-duration threshold is exceeded. recentRecords are measured up to
 * the current time, while archivedRecords use their own endTimestamp. Both collectOverCount and
 * collectOverDuration look only at records younger than 600,000 ms (ten minutes). mergedDuration
 * computes the length of the union of intervals, using findOverlapping and mergeInterval. The
 * uploaded, handled and ignored flags on each record ensure that each collector returns a given
 * record at most once.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SlidingWindowStats {
    public ConcurrentLinkedQueue<StackTraceRecord> recentRecords = new ConcurrentLinkedQueue<StackTraceRecord>();
    public ConcurrentLinkedQueue<StackTraceRecord> archivedRecords = new ConcurrentLinkedQueue<StackTraceRecord>();
    /**
     * addRecord adds one interval per distinct start time, with end 0 meaning still open;
     * totalDurationSince measures an open interval up to the time it is given.
     */
    public ConcurrentLinkedQueue<TimeInterval> intervals;
    public long totalDuration;
    public long windowMs;
    public long countThreshold;
    public long durationThreshold;

    /**
     * Widens the interval in place, from the first overlapping interval's start to the last one's
     * end. This relies on the list being sorted by start and free of overlaps, as mergedDuration
     * keeps it. For example, [5,8] with [[3,6],[7,10]] becomes [3,10].
     */
    public final TimeInterval mergeInterval(TimeInterval timeInterval, ArrayList<TimeInterval> list) {
        if (list.size() == 0) {
            return timeInterval;
        } else {
            timeInterval.start = Math.min(timeInterval.start, list.get(0).start);
            timeInterval.end = Math.max(timeInterval.end, list.get(list.size() - 1).end);
            return timeInterval;
        }
    }

    /**
     * Overlap is strict: intervals that only touch, such as [5,8] and [8,10], are not merged, but
     * the summed length is the same.
     */
    public final ArrayList<TimeInterval> findOverlapping(TimeInterval timeInterval, ArrayList<TimeInterval> list) {
        ArrayList<TimeInterval> list1 = new ArrayList<TimeInterval>();
        Iterator<TimeInterval> iterator = list.iterator();
        while (true) {
            while (iterator.hasNext()) {
                TimeInterval timeInterval1 = iterator.next();
                if (timeInterval.end <= timeInterval1.start || timeInterval.start >= timeInterval1.end) {
                    continue;
                }

                list1.add(timeInterval1);
            }

            return list1;
        }
    }

    /**
     * For example, with countThreshold 3 and four unuploaded records under ten minutes old, all
     * four are marked uploaded and returned, so they are never counted again. With three such
     * records, nothing is returned or marked.
     */
    public ArrayList<StackTraceRecord> collectOverCount(long currentTime) {
        ArrayList<StackTraceRecord> list = new ArrayList<StackTraceRecord>();

        for (StackTraceRecord stackTraceRecord : recentRecords) {
            if (!stackTraceRecord.uploaded && currentTime - stackTraceRecord.timestamp < 600000L) {
                list.add(stackTraceRecord);
            }
        }

        for (StackTraceRecord stackTraceRecord : archivedRecords) {
            if (!stackTraceRecord.uploaded && currentTime - stackTraceRecord.timestamp < 600000L) {
                list.add(stackTraceRecord);
            }
        }

        if ((long)list.size() > countThreshold) {
            for (StackTraceRecord stackTraceRecord : list) {
                stackTraceRecord.uploaded = true;
            }

            return list;
        } else {
            return new ArrayList<StackTraceRecord>();
        }
    }

    /**
     * A recent record's length runs to currentTime and an archived record's to its endTimestamp.
     * Each record reaching windowMs is returned once, because it is then marked handled.
     */
    public ArrayList<StackTraceRecord> collectLongRecords(long currentTime) {
        ArrayList<StackTraceRecord> list = new ArrayList<StackTraceRecord>();

        for (StackTraceRecord stackTraceRecord : recentRecords) {
            if (!stackTraceRecord.handled && currentTime - stackTraceRecord.timestamp >= windowMs) {
                list.add(stackTraceRecord);
                stackTraceRecord.handled = true;
            }
        }

        for (StackTraceRecord stackTraceRecord : archivedRecords) {
            if (!stackTraceRecord.handled && stackTraceRecord.endTimestamp - stackTraceRecord.timestamp >= windowMs) {
                list.add(stackTraceRecord);
                stackTraceRecord.handled = true;
            }
        }

        return list;
    }

    /**
     * Candidates are unignored records under ten minutes old, but the merged duration covers every
     * record in both queues whatever its age or flags. For example, an archived record [0,150] and
     * a recent one starting at 100, checked at now=400, merge to [0,400], a duration of 400. If
     * that exceeds durationThreshold, the candidates are marked ignored and returned.
     */
    public ArrayList<StackTraceRecord> collectOverDuration(long currentTime) {
        ArrayList<StackTraceRecord> list1 = new ArrayList<StackTraceRecord>();
        ArrayList<TimeInterval> list = new ArrayList<TimeInterval>();

        for (StackTraceRecord stackTraceRecord : recentRecords) {
            if (!stackTraceRecord.ignored && currentTime - stackTraceRecord.timestamp < 600000L) {
                list1.add(stackTraceRecord);
            }

            TimeInterval timeInterval = new TimeInterval(stackTraceRecord.timestamp, currentTime);
            list.add(timeInterval);
        }

        for (StackTraceRecord stackTraceRecord : archivedRecords) {
            if (!stackTraceRecord.ignored && currentTime - stackTraceRecord.timestamp < 600000L) {
                list1.add(stackTraceRecord);
            }
            list.add(new TimeInterval(stackTraceRecord.timestamp, stackTraceRecord.endTimestamp));
        }

        totalDuration = mergedDuration(list);
        if (totalDuration > durationThreshold) {
            for (StackTraceRecord stackTraceRecord : list1) {
                stackTraceRecord.ignored = true;
            }

            return list1;
        } else {
            return new ArrayList<StackTraceRecord>();
        }
    }

    /**
     * contains uses the record's equals, so adding the same record twice keeps one entry.
     * Likewise, only one interval exists per start timestamp.
     */
    public void addRecord(StackTraceRecord stackTraceRecord) {
        if (!recentRecords.contains(stackTraceRecord)) {
            recentRecords.add(stackTraceRecord);
        }

        boolean found = false;
        for (TimeInterval timeInterval : intervals) {
            if (timeInterval.start == stackTraceRecord.timestamp) {
                found = true;
            }
        }

        if (!found) {
            TimeInterval newInterval = new TimeInterval(stackTraceRecord.timestamp, 0);
            intervals.add(newInterval);
        }
    }

    /**
     * Only archivedRecords are pruned. Matches are collected first and removed afterwards, rather
     * than removed during the scan.
     */
    public void removeExpired(long currentTime) {
        ArrayList<StackTraceRecord> toRemove = new ArrayList<StackTraceRecord>();

        for (StackTraceRecord stackTraceRecord : archivedRecords) {
            if (currentTime - stackTraceRecord.timestamp >= 600000L) {
                toRemove.add(stackTraceRecord);
            }
        }

        for (StackTraceRecord stackTraceRecord : toRemove) {
            archivedRecords.remove(stackTraceRecord);
        }

    }

    /**
     * Works on copies because mergeInterval mutates its argument, and the stored open intervals
     * must keep end 0.
     */
    public long totalDurationSince(long currentTime) {
        ArrayList<TimeInterval> tempIntervals = new ArrayList<TimeInterval>();

        for (TimeInterval originalInterval : intervals) {
            TimeInterval concurrentInterval = new TimeInterval(originalInterval.start, currentTime);
            if (originalInterval.end != 0) {
                concurrentInterval.end = originalInterval.end;
            }
            tempIntervals.add(concurrentInterval);
        }
        return mergedDuration(tempIntervals);
    }

    /**
     * Builds the union step by step: each interval absorbs every accumulated interval it overlaps,
     * and the list is re-sorted by start after each insertion. For example, [1,4], [3,6] and [8,9]
     * become [1,6] and [8,9], a total of 5+1=6. An empty list gives 0. The intervals passed in may
     * be modified.
     */
    public long mergedDuration(ArrayList<TimeInterval> timeIntervals) {
        int i;
        int intervalCount = timeIntervals.size();
        ArrayList<TimeInterval> mergedIntervals = new ArrayList<TimeInterval>();

        for (i = 0; i < intervalCount; ++i) {
            TimeInterval currentInterval = timeIntervals.get(i);
            ArrayList<TimeInterval> overlappingIntervals = findOverlapping(currentInterval, mergedIntervals);
            mergedIntervals.removeAll(overlappingIntervals);
            TimeInterval mergedInterval = mergeInterval(currentInterval, overlappingIntervals);
            mergedIntervals.add(mergedInterval);
            Collections.sort(mergedIntervals);
        }

        long duration = 0;
        for (TimeInterval mergedInterval : mergedIntervals) {
            duration += (mergedInterval.end - mergedInterval.start);
        }

        return duration;
    }

    /**
     * The two thresholds are compared directly with counts and with differences of record
     * timestamps, so durationThreshold is in the same units as those timestamps.
     */
    public SlidingWindowStats(long window, long maxCount, long limitSeconds) {
        windowMs = window;
        countThreshold = maxCount;
        durationThreshold = limitSeconds;
        intervals = new ConcurrentLinkedQueue<TimeInterval>();
    }

    /**
     * Ordering uses start only, so intervals with equal starts compare as equal whatever their
     * ends.
     */
    public class TimeInterval implements Comparable<TimeInterval> {
        public long start;
        public long end;

        public TimeInterval(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public int compareTo(TimeInterval otherInterval) {
            return Long.compare(start, otherInterval.start);
        }
    }
}
