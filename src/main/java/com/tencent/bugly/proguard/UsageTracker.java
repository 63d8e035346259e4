/*
 * Tracks app usage sessions by keeping a session id in shared preferences and reporting id changes
 * to registered listeners. Enabling registers for lifecycle callbacks, publishes the stored id and
 * schedules a poller on the monitor thread that rechecks the stored id every interval. onPause
 * records the current time and the activity class name. onResume and reportUsageIfDue read a
 * stored last-seen time and create a new id when more than interval milliseconds have passed.
 * Disabling unregisters the callbacks and cancels the poller.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class UsageTracker implements Monitor.AppLifecycleListener {
    public static final String KEY_SESSION_ID_A = "";
    public static final String KEY_SESSION_ID_B = "";
    public static final String KEY_SESSION_ID_C = "";
    public static final String KEY_SESSION_ID_D = "";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile UsageTracker instance;
    public boolean enabled;
    /**
     * Set on the first qualifying call, so reportUsageIfDue does its work at most once per
     * instance.
     */
    public boolean flushed;
    public final SharedPreferences prefs;
    /**
     * Session gap and poll period in milliseconds; setInterval accepts only values strictly
     * between 0 and one day.
     */
    public long interval = DEFAULT_INTERVAL_MS;
    public List<Listener> listeners = new ArrayList();
    /**
     * Last id handed to listeners by setEnabled or the poller; PollTask compares against it to
     * detect changes.
     */
    public String currentName = "";
    public PollTask poller = new PollTask();
    /**
     * 86,400,000 ms is 24 hours, the exclusive upper bound for setInterval.
     */
    public static final long ONE_DAY_MS = 86400000L;
    /**
     * 30,000 ms, which is 30 seconds.
     */
    public static final long DEFAULT_INTERVAL_MS = 30000L;
    public static final String KEY_ACTIVITY_NAME = "";
    public static final String KEY_LAST_ID = "";

    public interface Listener {
        void onValueChanged(String value, boolean freshStart);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static UsageTracker getInstance() {
        if (instance == null) {
            synchronized (UsageTracker.class) {
                if (instance == null) {
                    instance = new UsageTracker();
                }
            }
        }
        return instance;
    }

    public UsageTracker() {
        this.enabled = false;
        this.flushed = false;
        this.prefs = ng.a().getSharedPreferences(AppContextHolder.getContext(), StringDecoder.xorDecode("").intern(), true);
        app.logging.Logger2.INSTANCE.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
    }

    public void reportUsageIfDue() {
        // flushed is set before the time check, so later calls do nothing even when no new session
        // was started.
        if (this.enabled && !this.flushed) {
            this.flushed = true;
            String lastSeenKey = StringDecoder.xorDecode("").intern();
            long lastSeen = this.prefs.getLong(lastSeenKey, 0L);
            long ts = System.currentTimeMillis();
            // With lastSeen 1,000, ts 40,000 and interval 30,000, the gap of 39,000 exceeds the
            // interval and a new id is made; a missing value defaults to 0, so any current time
            // past the interval qualifies.
            if (lastSeen >= 0 && ts - lastSeen > this.interval) {
                String newId = generateSessionId();
                notifyListeners(newId, false);
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putLong(lastSeenKey, ts);
                editor.putString(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                editor.apply();
                app.logging.Logger2.INSTANCE.i(StringDecoder.xorDecode("").intern(), new StringBuilder(StringDecoder.xorDecode("").intern()).append(newId).append(StringDecoder.xorDecode("").intern()).append(this.interval).append(StringDecoder.xorDecode("").intern()).append(ts).append(StringDecoder.xorDecode("").intern()).append(lastSeen).append(StringDecoder.xorDecode("").intern()).toString());
            }
        }
    }

    public void setInterval(long durationMs) {
        // Out-of-range values such as 0 or 86,400,000 are ignored and the previous interval is
        // kept.
        if (durationMs > 0 && durationMs < ONE_DAY_MS) {
            this.interval = durationMs;
        }
    }

    public void addListener(Listener listener) {
        // Duplicates, judged by equals, are not added twice, so each listener is called once per
        // change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void notifyListeners(String value, boolean freshStart) {
        for (Listener listener : this.listeners) {
            listener.onValueChanged(value, freshStart);
        }
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
        // Order matters: register for callbacks, load the stored id, publish it, then schedule the
        // first poll one interval from now.
        if (this.enabled) {
            Monitor.AppStateHolder.addLifecycleListener(this);
            this.currentName = loadStoredId();
            notifyListeners(this.currentName, false);
            ThreadManager.runInMonitorThread(this.poller, this.interval);
            return;
        }
        Monitor.AppStateHolder.removeLifecycleListener(this);
        // Cancelling stops PollTask from rescheduling itself.
        ThreadManager.cancelFromMonitorThread(this.poller);
    }

    public String loadStoredId() {
        return this.prefs.getString(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The new MD5-based id is stored with apply, which updates the preferences in memory at once
     * and writes to disk in the background.
     */
    public final String generateSessionId() {
        String hash = SessionIdUtil.generateMd5Id();
        this.prefs.edit().putString(StringDecoder.xorDecode("").intern(), hash).apply();
        return hash;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPostCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Starts a new session when the app stayed away longer than the interval.
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the monitor thread with no delay. This path only reads the last-seen
                // time; onPause is the only place that writes it.
                long lastSeen = UsageTracker.this.prefs.getLong(StringDecoder.xorDecode("").intern(), 0L);
                String lastActivity = UsageTracker.this.prefs.getString(StringDecoder.xorDecode("").intern(), "");
                long now = System.currentTimeMillis();
                // A negative stored time skips the check, so no session is started.
                if (lastSeen >= 0) {
                    long pastMs = now - lastSeen;
                    if (pastMs > UsageTracker.this.interval) {
                        String newId = UsageTracker.this.generateSessionId();
                        // Passes freshStart true, unlike reportUsageIfDue and the poller, which
                        // pass false.
                        UsageTracker.this.notifyListeners(newId, true);
                        app.logging.Logger2.INSTANCE.i(StringDecoder.xorDecode("").intern(), new StringBuilder(StringDecoder.xorDecode("").intern()).append(newId).append(StringDecoder.xorDecode("").intern()).append(UsageTracker.this.interval).append(StringDecoder.xorDecode("").intern()).append(now).append(StringDecoder.xorDecode("").intern()).append(lastSeen).append(StringDecoder.xorDecode("").intern()).append(lastActivity).toString());
                    }
                }
            }
        }, 0L);
    }

    @Override
    public void onPause(Activity activity) {
        // The class name is captured on the calling thread before the write is posted to the
        // monitor thread.
        final String resumedName = activity.getClass().getName();
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = UsageTracker.this.prefs.edit();
                long ts = System.currentTimeMillis();
                editor.putLong(StringDecoder.xorDecode("").intern(), ts);
                editor.putString(StringDecoder.xorDecode("").intern(), resumedName);
                editor.apply();
            }
        }, 0L);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Self-rescheduling poll that keeps running every interval until setEnabled(false) cancels it.
     */
    public class PollTask implements Runnable {
        public PollTask() {
        }

        @Override
        public void run() {
            String stored = UsageTracker.this.loadStoredId();
            // Listeners are told only on a change: if currentName is "a" and "b" is stored, "b" is
            // published and remembered.
            if (!UsageTracker.this.currentName.equals(stored)) {
                UsageTracker.this.notifyListeners(stored, false);
                UsageTracker.this.currentName = stored;
            }
            // Uses the interval current at run time, so a setInterval call takes effect from the
            // next poll.
            ThreadManager.runInMonitorThread(this, UsageTracker.this.interval);
        }
    }
}
