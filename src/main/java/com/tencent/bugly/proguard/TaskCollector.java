/*
 * Tracks alarm report records across four queues and reports a batch once enough recent ones pile
 * up. enqueue sorts each record into pendingQueue or repeatingQueue by its eventCount; activate,
 * matched by PendingIntent or listener identity, moves a record from repeatingQueue to activeQueue
 * or from pendingQueue to expiredQueue and stamps its end time. collectActiveAlarms and
 * collectPendingAlarms pick records still within 600000 of their trigger time and not yet
 * uploaded, and return them only above a threshold, marking them uploaded. removeAllStale prunes
 * every queue by the same age rule.
 */
package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskCollector {
    /**
     * Returned batches from collectActiveAlarms must be strictly larger than this count.
     */
    public long minActiveCount;
    /**
     * Returned batches from collectPendingAlarms must be strictly larger than this count.
     */
    public long minPendingCount;
    public ConcurrentLinkedQueue<StackTraceRecord> repeatingQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<StackTraceRecord> activeQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<StackTraceRecord> pendingQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<StackTraceRecord> expiredQueue = new ConcurrentLinkedQueue<>();

    public TaskCollector(long minActiveCount, long minPendingCount) {
        this.minActiveCount = minActiveCount;
        this.minPendingCount = minPendingCount;
    }

    /**
     * Returns the first AlarmReportTask in queue whose PendingIntent or alarm listener is the same
     * object as the one given; null arguments never match because each stored value is
     * null-checked first.
     */
    public final StackTraceRecord findMatching(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener, ConcurrentLinkedQueue<StackTraceRecord> queue) {
        for (StackTraceRecord stackTraceRecord : queue) {
            if (stackTraceRecord instanceof AlarmReportTask) {
                AlarmReportTask alarmReportTask = (AlarmReportTask) stackTraceRecord;
                PendingIntent taskIntent = alarmReportTask.pendingIntent;
                if (taskIntent != null && taskIntent == pendingIntent) {
                    return stackTraceRecord;
                }
                AlarmManager.OnAlarmListener taskListener = alarmReportTask.alarmListener;
                if (taskListener != null && taskListener == onAlarmListener) {
                    return stackTraceRecord;
                }
            }
        }
        return null;
    }

    public void removeAllStale(long now) {
        removeStale(now, this.repeatingQueue);
        removeStale(now, this.activeQueue);
        removeStale(now, this.pendingQueue);
        removeStale(now, this.expiredQueue);
    }

    /**
     * Every record in the queue must be an AlarmReportTask, or the cast throws ClassCastException.
     * Records whose trigger time is at least 600000 before now are first gathered, then removed in
     * a second pass.
     */
    public final void removeStale(long now, ConcurrentLinkedQueue<StackTraceRecord> queue) {
        ArrayList stale = new ArrayList();
        for (StackTraceRecord stackTraceRecord : queue) {
            if (now - ((AlarmReportTask) stackTraceRecord).triggerTime >= 600000) {
                stale.add(stackTraceRecord);
            }
        }
        Iterator it = stale.iterator();
        while (it.hasNext()) {
            queue.remove((StackTraceRecord) it.next());
        }
    }

    /**
     * The repeating queue is searched first, and at most one record moves per call; when neither
     * search matches, nothing changes.
     */
    public void activate(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener) {
        StackTraceRecord repeatingMatch = findMatching(pendingIntent, onAlarmListener, this.repeatingQueue);
        if (repeatingMatch != null) {
            repeatingMatch.endTimestamp = System.currentTimeMillis();
            this.repeatingQueue.remove(repeatingMatch);
            this.activeQueue.add(repeatingMatch);
            return;
        }
        StackTraceRecord pendingMatch = findMatching(pendingIntent, onAlarmListener, this.pendingQueue);
        if (pendingMatch != null) {
            pendingMatch.endTimestamp = System.currentTimeMillis();
            this.pendingQueue.remove(pendingMatch);
            this.expiredQueue.add(pendingMatch);
        }
    }

    /**
     * eventCount 0 or 2 routes a record to the pending side and any other value to the repeating
     * side; contains uses equals, so an equal record already queued is not added twice.
     */
    public void enqueue(StackTraceRecord stackTraceRecord) {
        int count = ((AlarmReportTask) stackTraceRecord).eventCount;
        if (count == 0 || count == 2) {
            if (this.pendingQueue.contains(stackTraceRecord)) {
                return;
            }
            this.pendingQueue.add(stackTraceRecord);
        } else if (this.repeatingQueue.contains(stackTraceRecord)) {
        } else {
            this.repeatingQueue.add(stackTraceRecord);
        }
    }

    /**
     * Sets uploaded on each record so isRecentlyQueued rejects it in later collections.
     */
    public final void markAllCancelled(ArrayList<StackTraceRecord> records) {
        Iterator<StackTraceRecord> it = records.iterator();
        while (it.hasNext()) {
            it.next().uploaded = true;
        }
    }

    /**
     * Two ways to qualify, both needing uploaded false and now less than 600000 past triggerTime:
     * the record sits in doneQueue with endTimestamp after triggerTime, or it sits in queue with
     * triggerTime before now. Example: triggerTime 1000, now 5000, waiting in queue, not uploaded
     * gives true; at now 700000 the gap is 699000 and it gives false.
     */
    public final boolean isRecentlyQueued(AlarmReportTask alarmReportTask, long now, ConcurrentLinkedQueue<StackTraceRecord> queue, ConcurrentLinkedQueue<StackTraceRecord> doneQueue) {
        return (doneQueue.contains(alarmReportTask) && alarmReportTask.endTimestamp > alarmReportTask.triggerTime && now - alarmReportTask.triggerTime < 600000 && !alarmReportTask.uploaded) || (queue.contains(alarmReportTask) && alarmReportTask.triggerTime < now && now - alarmReportTask.triggerTime < 600000 && !alarmReportTask.uploaded);
    }

    public ArrayList<StackTraceRecord> collectActiveAlarms(long now) {
        ArrayList<StackTraceRecord> result = new ArrayList<>();
        Iterator<StackTraceRecord> repeatingIt = this.repeatingQueue.iterator();
        while (repeatingIt.hasNext()) {
            StackTraceRecord record = repeatingIt.next();
            if (isRecentlyQueued((AlarmReportTask) record, now, this.repeatingQueue, this.activeQueue)) {
                result.add(record);
            }
        }
        Iterator<StackTraceRecord> activeIt = this.activeQueue.iterator();
        while (activeIt.hasNext()) {
            StackTraceRecord record = activeIt.next();
            if (isRecentlyQueued((AlarmReportTask) record, now, this.repeatingQueue, this.activeQueue)) {
                result.add(record);
            }
        }
        // With minActiveCount 3, four matches are returned and marked uploaded; three give an
        // empty list and stay unmarked, so they can count toward a later batch.
        if (result.size() > this.minActiveCount) {
            markAllCancelled(result);
            return result;
        }
        return new ArrayList<>();
    }

    public ArrayList<StackTraceRecord> collectPendingAlarms(long now) {
        ArrayList<StackTraceRecord> result = new ArrayList<>();
        Iterator<StackTraceRecord> pendingIt = this.pendingQueue.iterator();
        while (pendingIt.hasNext()) {
            StackTraceRecord record = pendingIt.next();
            if (isRecentlyQueued((AlarmReportTask) record, now, this.pendingQueue, this.expiredQueue)) {
                result.add(record);
            }
        }
        Iterator<StackTraceRecord> expiredIt = this.expiredQueue.iterator();
        while (expiredIt.hasNext()) {
            StackTraceRecord record = expiredIt.next();
            if (isRecentlyQueued((AlarmReportTask) record, now, this.pendingQueue, this.expiredQueue)) {
                result.add(record);
            }
        }
        // Same threshold rule as for active alarms: only a batch larger than minPendingCount is
        // returned and marked; a smaller one leaves the records eligible for a later call.
        if (result.size() > this.minPendingCount) {
            markAllCancelled(result);
            return result;
        }
        return new ArrayList<>();
    }
}
