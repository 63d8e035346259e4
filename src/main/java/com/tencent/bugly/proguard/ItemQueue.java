/*
 * Holds a named list of TraceTask items, each created with the queue's tag and looked up by name.
 * add and addWithTime skip a key that is empty or already in the list. Callers later mark tasks
 * done through finish. They can also pull the tasks that report themselves ready, or the earliest
 * start time across all tasks.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemQueue {
    /**
     * Copy-on-write storage lets the loops below iterate a snapshot without locking while other
     * threads add or clear items.
     */
    public final CopyOnWriteArrayList<TraceTask> items = new CopyOnWriteArrayList<>();

    public final String tag;

    public ItemQueue(final String tag) {
        this.tag = tag;
    }

    public void clear() {
        this.items.clear();
    }

    public void add(final String key, final String desc) {
        // 是否拒绝
        if (isRejected(key)) {
            return;
        }
        // 增加到队列中
        this.items.add(new TraceTask(this.tag, key, findItem(desc)));
    }

    public void addWithTime(final String key, final String desc, final long startNs, final long endNs) {
        // 是否拒绝
        if (isRejected(key)) {
            return;
        }
        // 带耗时的Item
        this.items.add(new TraceTask(this.tag, key, findItem(desc), startNs, endNs));
    }

    public static final String EMPTY_STRING = ("");

    public final boolean isRejected(String str) {
        String logTag = H7d278fb7._se_v1("").intern();
        if (TextUtils.isEmpty(str)) {
            app.logging.Logger2.INSTANCE.i(logTag, H7d278fb7._se_v1("").intern());
            return true;
        }
        if (findItem(str) != null) {
            app.logging.Logger2.INSTANCE.i(logTag, H7d278fb7._se_v1("").intern(), str, H7d278fb7._se_v1("").intern());
            return true;
        }
        return false;
    }

    public long getEarliestTime() {
        // With no items, the sentinel Long.MAX_VALUE is returned; otherwise the smallest
        // getStartTime() wins, so starts of 300 and 120 give 120.
        long ttEarliestStartNs = Long.MAX_VALUE;
        for (final TraceTask task : this.items) {
            if (task.getStartTime() < ttEarliestStartNs) {
                ttEarliestStartNs = task.getStartTime();
            }
        }
        return ttEarliestStartNs;
    }

    public TraceTask findItem(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (final TraceTask task : this.items) {
            // Null entries are skipped, and the first task whose name equals key wins.
            if (task != null && TextUtils.equals(task.name, key)) {
                return task;
            }
        }
        return null;
    }

    public ArrayList<TraceTask> getReadyItems() {
        ArrayList<TraceTask> readyItems = new ArrayList<>();
        for (final TraceTask item : this.items) {
            if (item.isReady()) {
                readyItems.add(item);
            }
        }
        return readyItems;
    }

    public void finish(final String key) {
        String logTag = H7d278fb7._se_v1("").intern();
        if (TextUtils.isEmpty(key)) {
            app.logging.Logger2.INSTANCE.i(logTag, H7d278fb7._se_v1("").intern());
            return;
        }
        final TraceTask item = findItem(key);
        if (item == null) {
            app.logging.Logger2.INSTANCE.i(logTag, H7d278fb7._se_v1("").intern(), key, H7d278fb7._se_v1("").intern());
            return;
        }
        item.finish();
    }
}
