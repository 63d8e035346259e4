/*
 * Queue of stack-trace records that can also match a pending-intent entry and close it.
 * takeMatching looks through the recent records inherited from SlidingWindowStats, stamps the
 * first match with an end time, and copies that time to the intervals that started when the record
 * did. It then moves the record from the recent list to the archive.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

import java.util.Iterator;

public class PendingRecordQueue extends SlidingWindowStats {
    public PendingRecordQueue(long windowMs, long stepMs, long limit) {
        super(windowMs, stepMs, limit);
    }

    // Moves the first pending-intent entry matching the request code or intent to the archive, stamping its end time.
    public StackTraceRecord takeMatching(int requestCode, PendingIntent pendingIntent) {
        StackTraceRecord found = null;
        Iterator<StackTraceRecord> iterator = this.recentRecords.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            StackTraceRecord record = iterator.next();
            if (!(record instanceof PendingIntentEntry)) {
                continue;
            }
            PendingIntentEntry pendingIntentEntry = (PendingIntentEntry) record;
            // A request code of 0 never matches by code, and the intent is compared by reference,
            // so an equal but separate PendingIntent does not match.
            if ((pendingIntentEntry.requestCode != 0 && pendingIntentEntry.requestCode == requestCode) || (pendingIntentEntry.pendingIntent != null && pendingIntentEntry.pendingIntent == pendingIntent)) {
                found = record;
                break;
            }
        }
        if (found != null) {
            found.endTimestamp = System.currentTimeMillis();
            // Every interval whose start equals the record's timestamp gets this end time, not
            // only the first one.
            Iterator<SlidingWindowStats.TimeInterval> intervalIterator = this.intervals.iterator();
            while (intervalIterator.hasNext()) {
                SlidingWindowStats.TimeInterval interval = intervalIterator.next();
                if (interval.start == found.timestamp) {
                    interval.end = found.endTimestamp;
                }
            }
            this.recentRecords.remove(found);
            this.archivedRecords.add(found);
        }
        // Returns null when no entry matches, and then leaves the lists and intervals unchanged.
        return found;
    }
}
