/*
 * Closes out a wake-lock record when its binder is released. The record is looked up among the
 * recent records by binder identity and given an end time, its matching time intervals are closed,
 * and it is moved from the recent list to the archive.
 */
package com.tencent.bugly.proguard;

import android.os.IBinder;

import java.util.Iterator;

public class ActiveBinderList extends SlidingWindowStats {
    public ActiveBinderList(long j, long j2, long j3) {
        super(j, j2, j3);
    }

    public StackTraceRecord findByBinder(IBinder iBinder) {
        StackTraceRecord record = null;
        Iterator it = this.recentRecords.iterator();
        while (it.hasNext()) {
            StackTraceRecord stacRecord = (StackTraceRecord) it.next();
            if (stacRecord instanceof WakeLockRecord) {
                // Binders are matched by reference identity, and the first matching record wins.
                if (((WakeLockRecord) stacRecord).binder == iBinder) {
                    record = stacRecord;
                    break;
                }
            }
        }
        // The record is removed only after the search loop has ended, so the list is not changed
        // while its iterator is live. Every interval whose start equals the record's timestamp
        // gets the same end time.
        if (record != null) {
            record.endTimestamp = System.currentTimeMillis();
            Iterator it2 = this.intervals.iterator();
            while (it2.hasNext()) {
                SlidingWindowStats.TimeInterval interval = (SlidingWindowStats.TimeInterval) it2.next();
                if (interval.start == record.timestamp) {
                    interval.end = record.endTimestamp;
                }
            }
            this.recentRecords.remove(record);
            this.archivedRecords.add(record);
            return record;
        }
        return null;
    }
}
