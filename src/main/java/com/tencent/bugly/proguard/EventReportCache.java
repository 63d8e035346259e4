/*
 * Validates custom events (a name, a map of numbers and a map of strings) into JSON records, then
 * either passes them to a plugin monitor or holds them in a bounded queue until it is known
 * whether a monitor exists. A three-value state drives the flow. In the caching state, recordEvent
 * calls checkRefresh. Once the report dispatcher is initialized, checkRefresh looks up the plugin
 * and calls updateMonitor, which switches to active (flushing the queue to the monitor) or
 * disabled (clearing it). Size limits for validation come from the monitor's limits when a monitor
 * is set, and default to 50 otherwise.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.manager.PluginManager;

public class EventReportCache {
    /**
     * 1,800,000 ms is 30 minutes, counted from the first checkRefresh call made while the
     * dispatcher is still uninitialized.
     */
    public static final long REFRESH_INTERVAL_MS = 1800000L;
    public static final String EMPTY_STRING = "";
    /**
     * The state field holds one of these three values and starts at 0, the caching state.
     */
    public static final int STATE_CACHING = 0;
    public static final int STATE_DISABLED = 1;
    public static final int STATE_ACTIVE = 2;
    /**
     * This is the same bound as the literal 1000 that reportOrCache checks before queueing.
     */
    public static final int MAX_QUEUE_SIZE = 1000;
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    public static volatile EventReportCache instance = null;
    /**
     * A value of 0 means the refresh timer has not started yet.
     */
    public long lastCheckTime = 0;
    public int state = 0;
    public PluginMonitor monitor = null;
    /**
     * Records wait here only while the state is caching; flushPending drains the queue on
     * activation and clearPending empties it on disable.
     */
    public final ConcurrentLinkedQueue<JSONObject> pendingQueue = new ConcurrentLinkedQueue<>();

    public static EventReportCache getInstance() {
        if (instance == null) {
            synchronized (EventReportCache.class) {
                if (instance == null) {
                    instance = new EventReportCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when the record was reported or queued. A disabled state or a failed validation
     * returns false without doing anything else.
     */
    public boolean recordEvent(long j, String str, Map<String, Double> map, Map<String, String> map2) {
        if (1 == state) {
            return false;
        }
        JSONObject buildRecord = buildRecord(j, str, map, map2);
        if (buildRecord == null) {
            return false;
        }
        // Resolving the monitor before routing lets a record that arrives just as the dispatcher
        // becomes ready go straight to the monitor instead of the queue.
        if (state == 0) {
            checkRefresh();
        }
        boolean reportOrCache = reportOrCache(str, buildRecord);
        String temp = StringDecoder._se_v1("").intern();
        if (reportOrCache) {
            app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), str));
            return reportOrCache;
        }
        app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), str));
        return reportOrCache;
    }

    /**
     * Assigns monitor before calling flushPending, because flushPending reads that field to decide
     * where queued records go.
     */
    public void updateMonitor(PluginMonitor pluginMonitor, boolean z) {
        String temp = StringDecoder._se_v1("").intern();
        if (z) {
            monitor = pluginMonitor;
            state = STATE_ACTIVE;
            flushPending();
            app.logging.Logger2.INSTANCE.debug(temp, StringDecoder._se_v1("").intern());
        } else {
            monitor = null;
            state = 1;
            clearPending();
            app.logging.Logger2.INSTANCE.debug(temp, StringDecoder._se_v1("").intern());
        }
        app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(state)));
    }

    // Events are queued until the plugin is available; without it past the refresh interval, reporting is disabled.
    public final void checkRefresh() {
        // Once the dispatcher is initialized, the outcome is settled at once: the plugin of the
        // expected type makes the state active, and anything else disables it.
        if (report.dispatch.ReportDispatcher.INSTANCE.isInitialized()) {
            MonitorPlugin plugin = PluginManager.INSTANCE.getPlugin(StringDecoder._se_v1("").intern(), false);
            if (plugin instanceof PluginMonitor) {
                updateMonitor((PluginMonitor) plugin, true);
                return;
            } else {
                updateMonitor(null, false);
                return;
            }
        }
        if (lastCheckTime == 0) {
            lastCheckTime = System.currentTimeMillis();
        }
        // For example, a first check at t=1,000,000 followed by a call at t=2,800,001 gives
        // 1,800,001 > 1,800,000, so reporting is disabled. Because of Math.abs, a clock moved back
        // by more than 30 minutes also triggers this.
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) > REFRESH_INTERVAL_MS) {
            updateMonitor(null, false);
        }
    }

    /**
     * Event names must be 1 to 64 characters long. Any failed check returns null, which
     * recordEvent treats as a rejection.
     */
    public final JSONObject buildRecord(long j, String str, Map<String, Double> map, Map<String, String> map2) {
        if (TextUtils.isEmpty(str) || str.length() > 64) {
            app.logging.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), String.format(StringDecoder._se_v1("").intern(), str));
            return null;
        }
        if (!checkNumberMap(map)) {
            return null;
        }
        if (!checkStringMap(map2)) {
            return null;
        }
        return toJson(j, str, map, map2);
    }

    /**
     * In the active state, a record is reported only if the monitor exists and accepts the name;
     * otherwise it is dropped, not queued. The disabled state clears the queue. The caching state
     * queues the record while fewer than 1000 are held, so with 1000 already waiting, the next
     * record returns false.
     */
    public final boolean reportOrCache(String str, JSONObject jSONObject) {
        int i = state;
        boolean z = STATE_ACTIVE == i;
        boolean z2 = 1 == i;
        if (z) {
            PluginMonitor pluginMonitor = monitor;
            if (pluginMonitor != null && pluginMonitor.accepts(str)) {
                pluginMonitor.report(jSONObject);
                return true;
            }
        } else {
            if (z2) {
                clearPending();
            } else {
                try {
                    if (i == 0 && pendingQueue.size() < 1000) {
                        pendingQueue.offer(jSONObject);
                        return true;
                    }
                } catch (Throwable th) {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Any Throwable is swallowed, so callers never see a failure from clearing.
     */
    public final void clearPending() {
        try {
            if (pendingQueue.size() > 0) {
                pendingQueue.clear();
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Drains the queue in FIFO order and reports only the records the monitor accepts; the others
     * are discarded. An exception stops the drain and leaves the remaining records queued.
     */
    public final void flushPending() {
        PluginMonitor pluginMonitor = monitor;
        if (pluginMonitor != null) {
            try {
                while (!pendingQueue.isEmpty()) {
                    JSONObject poll = pendingQueue.poll();
                    if (pluginMonitor.accepts(poll.optString(StringDecoder._se_v1("").intern()))) {
                        pluginMonitor.report(poll);
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Returns the limit from the monitor when one is set with limits. In the caching state no
     * monitor is set yet, so 50 applies.
     */
    public int getMaxStringEntries() {
        PluginMonitor pluginMonitor = monitor;
        if (pluginMonitor != null) {
            MonitorLimits limits = pluginMonitor.getLimits();
            if (limits != null) {
                return limits.getMaxStringEntries();
            }
        }
        return 50;
    }

    public int getMaxNumberEntries() {
        PluginMonitor pluginMonitor = monitor;
        if (pluginMonitor != null) {
            MonitorLimits limits = pluginMonitor.getLimits();
            if (limits != null) {
                return limits.getMaxNumberEntries();
            }
        }
        return 50;
    }

    /**
     * A null map passes. The map fails if it has more entries than the limit, or on the first key
     * that is empty or longer than 64 characters, or on the first value that is null, infinite or
     * NaN.
     */
    public boolean checkNumberMap(Map<String, Double> map) {
        if (map == null) {
            return true;
        }
        int size = map.size();
        int maxNumberEntries = getMaxNumberEntries();
        String temp = StringDecoder._se_v1("").intern();
        if (size > maxNumberEntries) {
            app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(map.size())));
            return false;
        }
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key) || key.length() > 64) {
                app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), key));
                return false;
            }
            Double value = entry.getValue();
            if (value == null) {
                app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), key));
                return false;
            }
            // JSON has no representation for NaN or infinity, so such values are rejected here
            // rather than when the record is built.
            if (value.isInfinite() || value.isNaN()) {
                app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), key));
                return false;
            }
        }
        return true;
    }

    /**
     * A null map passes. Keys must be 1 to 64 characters and values 1 to 256 characters, and
     * entries past the size limit fail the whole map.
     */
    public boolean checkStringMap(Map<String, String> map) {
        if (map == null) {
            return true;
        }
        int size = map.size();
        int maxStringEntries = getMaxStringEntries();
        String temp = StringDecoder._se_v1("").intern();
        if (size > maxStringEntries) {
            app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(map.size())));
            return false;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key) || key.length() > 64) {
                app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), key));
                return false;
            }
            String value = entry.getValue();
            if (TextUtils.isEmpty(value) || value.length() > 256) {
                app.logging.Logger2.INSTANCE.debug(temp, String.format(StringDecoder._se_v1("").intern(), value, key));
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the name and j under fixed keys, and adds each map as a nested object only when that
     * map is non-null. If something throws after the outer object is created, the partially filled
     * object is returned; an earlier failure returns null.
     */
    public JSONObject toJson(long j, String str, Map<String, Double> map, Map<String, String> map2) {
        JSONObject jSONObject = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            try {
                jSONObject2.put(StringDecoder._se_v1("").intern(), str);
                jSONObject2.put(StringDecoder._se_v1("").intern(), j);
                if (map != null) {
                    JSONObject jSONObject3 = new JSONObject();
                    for (Map.Entry<String, Double> entry : map.entrySet()) {
                        jSONObject3.put(entry.getKey(), entry.getValue());
                    }
                    jSONObject2.put(StringDecoder._se_v1("").intern(), jSONObject3);
                }
                if (map2 != null) {
                    JSONObject jSONObject4 = new JSONObject();
                    for (Map.Entry<String, String> entry2 : map2.entrySet()) {
                        jSONObject4.put(entry2.getKey(), entry2.getValue());
                    }
                    jSONObject2.put(StringDecoder._se_v1("").intern(), jSONObject4);
                }
                return jSONObject2;
            } catch (Throwable unused) {
                jSONObject = jSONObject2;
                return jSONObject;
            }
        } catch (Throwable unused2) {
            return jSONObject;
        }
    }
}
