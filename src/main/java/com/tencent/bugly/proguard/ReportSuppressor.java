/*
 * Decides, key by key, whether a repeated operation should be suppressed. Per-key state lives in
 * the shared SharedPreferences so it survives restarts, and an in-memory list tracks keys already
 * handled in this process. tryAcquire counts calls per key and returns true once a key is flagged;
 * it returns false while the key is blocked, pending or the feature is disabled. markAllBlocked
 * sets the blocked state for a batch of keys. Each stored key includes the SDK version, so a new
 * version starts with fresh counts.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.thread.ThreadManager;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ReportSuppressor {

    public static boolean enabled = true;
    public static final java.lang.String TAG = "";
    /**
     * A key leaves this list only when the delayed reset in tryAcquire runs. On the other paths it
     * stays, so later calls for that key in this process return false at the pending check.
     */
    public static final LinkedList<String> pendingKeys = new LinkedList<>();
    public static final String PREFIX = "";
    public static final String BLOCKED_SUFFIX = "";
    public static final String COUNTER_SUFFIX = "";
    /**
     * Compared with strict greater-than, so the flag is set only when the stored count is 4 or
     * more.
     */
    public static final int MAX_RETRIES = 3;

    @NotNull
    public static String flagKey(java.lang.String key) {
        StringBuilder sb = new StringBuilder(H7d278fb7._se_v1("").intern());
        sb.append(app.perf.stats.CrashCore.userMeta.sdkVersion);
        sb.append(H7d278fb7._se_v1("").intern());
        sb.append(key);
        return sb.toString();
    }

    public static LinkedList getPendingKeys() {
        return pendingKeys;
    }

    /**
     * Does nothing when preferences are not set up; otherwise all keys are written in one
     * synchronous commit.
     */
    public static void markAllBlocked(List<String> keys) {
        SharedPreferences prefs = app.perf.stats.CrashCore.sharedPreferences;
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();

        for (String key : keys) {
            String blocked = blockedKey(key);
            editor.putBoolean(blocked, true);
        }

        editor.commit();
    }

    public static void setEnabled(boolean enabled2) {
        enabled = enabled2;
    }

    // Counts calls per key; once the stored count exceeds MAX_RETRIES the key is flagged and true is returned.
    // While counting, the counter is reset and the key released after timeMillis.
    public static boolean tryAcquire(java.lang.String key, long timeMillis) {
        // When disabled, this returns before touching pendingKeys or preferences.
        if (!enabled)
            return false;

        java.lang.String tag = H7d278fb7._se_v1("").intern();
        if (pendingKeys.contains(key)) {
            app.logging.Logger2.INSTANCE.warn(tag, LogFormat.format(H7d278fb7._se_v1("").intern(),key, H7d278fb7._se_v1("").intern()));
            return false;
        }

        pendingKeys.add(key);
        SharedPreferences prefs = app.perf.stats.CrashCore.sharedPreferences;
        // Without preferences nothing can be counted, so the call returns true at once.
        if (prefs == null)
            return true;
        SharedPreferences.Editor editor = prefs.edit();

        java.lang.String key3 = blockedKey(key);
        java.lang.String key4 = flagKey(key);
        java.lang.String key5 = counterKey(key);

        // Each time a blocked key is seen, its flag and counter are also cleared.
        if (prefs.getBoolean(key3, false)) {
            app.logging.Logger2.INSTANCE.warn(tag, LogFormat.format(H7d278fb7._se_v1("").intern(),key, H7d278fb7._se_v1("").intern()));
            editor.putBoolean(key4, false);
            editor.putInt(key5, 0);
            editor.commit();
            return false;
        } else if (prefs.getBoolean(key4, false)) {
            app.logging.Logger2.INSTANCE.warn(tag, LogFormat.format(H7d278fb7._se_v1("").intern(),key, H7d278fb7._se_v1("").intern()));
            return true;
        } else {
            int count = prefs.getInt(key5, 0);
            // Example: if the process ends four times before the delayed reset runs, the stored
            // count climbs from 0 to 4, and the fifth call sets the flag and returns true.
            if (count > MAX_RETRIES) {
                editor.putBoolean(key4, true);
                editor.commit();
                app.logging.Logger2.INSTANCE.warn(tag, LogFormat.format(H7d278fb7._se_v1("").intern(),key, H7d278fb7._se_v1("").intern()));
                return true;
            } else {
                editor.putInt(key5, count + 1);
                editor.commit();
                // The reset reuses the editor captured above. After timeMillis it zeroes the
                // counter and frees the key for another call.
                ThreadManager.runInMonitorThread(new Runnable() {
                   @Override
                    public void run() {
                       java.lang.String counterKey = counterKey(key);
                       editor.putInt(counterKey, 0);
                       editor.commit();
                       pendingKeys.remove(key);
                   }
                }, timeMillis);

                return false;
            }
        }
    }

    /**
     * Built as prefix, SDK version, separator and key, the same shape used by flagKey and
     * blockedKey.
     */
    @NotNull
    public static String counterKey(java.lang.String key) {
        StringBuilder sb = new StringBuilder(H7d278fb7._se_v1("").intern());
        sb.append(app.perf.stats.CrashCore.userMeta.sdkVersion);
        sb.append(H7d278fb7._se_v1("").intern());
        sb.append(key);
        return sb.toString();
    }

    @NotNull
    public static String blockedKey(java.lang.String key) {
        StringBuilder sb = new StringBuilder(H7d278fb7._se_v1("").intern());
        sb.append(app.perf.stats.CrashCore.userMeta.sdkVersion);
        sb.append(H7d278fb7._se_v1("").intern());
        sb.append(key);
        return sb.toString();
    }

}
