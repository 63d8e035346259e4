/*
 * Collects typed values as strings in a lazily created concurrent map and hands them in batches to
 * a MapFilter. Each put converts its value to text and stores it through putInternal. flush
 * schedules a single delayed clear on the monitor thread. clear passes a snapshot to the listener
 * and, once the listener accepts it, removes only the entries that still match that snapshot.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class KeyValueBuffer implements ReportDataSink {

    public static final long DELAY_MS = 500;
    public ConcurrentHashMap<String, String> buffer = null;
    /**
     * Serves two purposes: it blocks overlapping flush tasks, and it is the lock used when buffer
     * is first created.
     */
    public final AtomicBoolean flushing = new AtomicBoolean(false);
    public final MapFilter listener;

    public KeyValueBuffer(final MapFilter listener) {
        this.listener = listener;
    }

    @Override
    public void flush() {
        // compareAndSet lets only one caller schedule a task until that task resets the flag, so
        // several flush calls within the 500 ms delay produce one clear.
        if (buffer != null && !buffer.isEmpty() && flushing.compareAndSet(false, true)) {
            ThreadManager.runInMonitorThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                    flushing.set(false);
                }
            }, DELAY_MS);
        }
    }

    @Override
    public void putDouble(String key, double value) {
        putInternal(key, Double.toString(value));
    }

    @Override
    public void putLong(String key, long value) {
        putInternal(key, Long.toString(value));
    }

    @Override
    public void putString(String key, String value) {
        putInternal(key, value);
    }

    @Override
    public void putStringList(String key, List<String> value) {
        String list = ListCodec.joinList(value);
        putInternal(key, list);
    }

    @Override
    public void putJson(String key, JSONObject value) {
        // A null JSON object is stored as an empty string.
        String jsonValue = value == null ? "" : value.toString();
        putInternal(key, jsonValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        putInternal(key, Boolean.toString(value));
    }

    @Override
    public void clear() {
        if (buffer != null && !buffer.isEmpty()) {
            Map<String, String> taken = new HashMap<>(buffer);
            // With no listener, accept is false and nothing is removed, so values stay buffered.
            boolean accept = listener != null ? listener.accept(taken) : false;
            if(accept) {
                for (Map.Entry<String, String> entry : taken.entrySet()) {
                    // The two-argument remove deletes a key only while it still holds the snapshot
                    // value, so a put made while the listener ran survives for the next clear; if
                    // the listener rejects the batch, every entry stays.
                    buffer.remove(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public final void putInternal(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Checked a second time under the flushing lock so that concurrent first puts end up
        // sharing one map.
        if (buffer == null) {
            synchronized (flushing) {
                if (buffer == null) {
                    buffer = new ConcurrentHashMap<String, String>();
                }
            }
        }

        // ConcurrentHashMap does not accept null values, so null is stored as an empty string;
        // null or empty keys were already dropped above.
        if (value != null) {
            buffer.put(key, value);
        } else {
            buffer.put(key, "");
        }
    }
}
