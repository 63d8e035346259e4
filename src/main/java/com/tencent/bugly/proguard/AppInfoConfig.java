/*
 * Holds the SDK's process-wide app and user settings in static fields, so every caller shares one
 * state. The setters validate and normalize their input, write it into the shared UserMeta, and
 * log the change. The start time is recorded lazily, and the report interval and report switch are
 * exposed as static getters and setters. initMonitorConfig then hands the same UserMeta and the
 * monitor thread's Looper to the MonitorConfig manager, so it should run after the setters for the
 * manager to see their values.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.config.ConfigLoader;
import com.tencent.rmonitor.base.config.MonitorConfig;

public class AppInfoConfig {

    public static final String EMPTY_VALUE_A = "";

    public static final String EMPTY_VALUE_B = "";

    public static final String EMPTY_VALUE_C = "";

    public static final String EMPTY_VALUE_D = "";

    public static final String EMPTY_VALUE_E = "";

    /**
     * One shared instance that every setter here writes into; initMonitorConfig passes this same
     * object on to the monitor configuration.
     */
    public static final UserMeta userMeta = new UserMeta();

    public static boolean customEnabled = false;

    public static boolean reportDisabled = false;

    /**
     * Stays 0 until initStartTime runs, and 0 is the "not started" marker tested there.
     */
    public static volatile long startTimeMillis = 0L;

    public static volatile long startElapsedRealtime = 0L;

    /**
     * Default of 30 * 60 * 1000 = 1,800,000 ms; setReportInterval only ever replaces it with a
     * positive value.
     */
    public static long reportIntervalMillis = 30 * 60 * 1000;

    public static boolean isCustomEnabled() {
        return customEnabled;
    }

    public static void setCustomEnabled(boolean customEnabled) {
        AppInfoConfig.customEnabled = customEnabled;
    }

    public static UserMeta getUserMeta() {
        return userMeta;
    }

    /**
     * Returns 0 before initStartTime has run, and clamps negative differences to 0; for example, a
     * start at elapsed 5000 ms read at 8000 ms gives 3000.
     */
    public static long getElapsedSinceStart() {
        long time = 0L;
        if (startElapsedRealtime != 0) {
            time = SystemClock.elapsedRealtime() - startElapsedRealtime;
        }

        if (time < 0) {
            time = 0;
        }

        return time;
    }

    /**
     * Only the first call records anything, because later calls see a non-zero startTimeMillis;
     * the wall-clock and elapsed-realtime stamps are taken together.
     */
    public static void initStartTime() {
        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis();
            startElapsedRealtime = SystemClock.elapsedRealtime();
            Logger2.INSTANCE.w(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        }
    }

    /**
     * Starts the clock on first use, so the result is never 0.
     */
    public static long getStartTime() {
        initStartTime();
        return startTimeMillis;
    }

    public static long getReportInterval() {
        return reportIntervalMillis;
    }

    /**
     * Returns false in the main process whatever the flag says; in other processes it is the
     * inverse of reportDisabled.
     */
    public static boolean shouldReport() {
        if (ProcessUtil.isMainProcess(AppContextHolder.getContext())) {
            return false;
        }
        return !reportDisabled;
    }

    public static void setReportDisabled(boolean reportDisabled) {
        AppInfoConfig.reportDisabled = reportDisabled;
        Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + reportDisabled);
    }

    /**
     * Zero or negative intervals are dropped silently and not logged, leaving the current value in
     * place.
     */
    public static void setReportInterval(long interval) {
        if (interval <= 0) {
            return;
        }

        AppInfoConfig.reportIntervalMillis = interval;
        Logger2.INSTANCE.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + interval);
    }

    public static void setAppChannel(String channel) {
        // Null and empty are both stored as an empty channel.
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        userMeta.setAppChannel(channel);
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), channel));
    }

    public static void setAppVersion(String appVersion) {
        // Only null is normalized here, and the log line receives the raw argument.
        userMeta.appVersion = appVersion == null ? "" : appVersion;
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), appVersion));
    }

    public static void setBuildNumber(String buildNumber) {
        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = "";
        }
        userMeta.buildNumber = buildNumber;
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), buildNumber));
    }

    /**
     * Returns false and keeps the old id when the argument is null or empty.
     */
    public static boolean setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        userMeta.appId = appId;
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), appId));
        return true;
    }

    public static boolean setAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        userMeta.appKey = appKey;
        // the key itself is kept out of the log
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), "***"));
        return true;
    }

    // only one of the four known modes is stored; the attempt is logged either way
    public static boolean checkAndSetAppVersionMode(String versionMode) {
        boolean valid = false;
        for (String value : new String[] {
                H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern(),
                H7d278fb7._se_v1("").intern()
        }) {
            if (TextUtils.equals(value, versionMode)) {
                userMeta.setAppVersionMode(versionMode);
                valid = true;
                break;
            }
        }
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), versionMode));
        return valid;
    }

    public static boolean setModel(String model) {
        // Returns true only when the model actually changes, and then also updates the
        // AppInfoProvider singleton; a repeated value is neither stored nor logged.
        if (!TextUtils.isEmpty(model) && !TextUtils.equals(model, userMeta.getModel())) {
            userMeta.setModel(model);
            AppInfoProvider.getInstance().setModel(model);
            Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), model));
            return true;
        }
        return false;
    }

    public static boolean setUniqueId(String uniqueId) {
        // The comparison uses getUserSetUniqueID, so resending the current user-set id returns
        // false with no write.
        if (TextUtils.isEmpty(uniqueId) || TextUtils.equals(uniqueId, userMeta.getUserSetUniqueID())) {
            return false;
        }
        userMeta.setUniqueID(uniqueId);
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), StringJoinUtils.concat(H7d278fb7._se_v1("").intern(), uniqueId));
        return true;
    }

    public static boolean setUin(String uin) {
        // Null is turned into "" before the comparison, so setUin(null) when uin is already ""
        // returns false.
        if (uin == null) {
            uin = "";
        }
        if (TextUtils.equals(uin, userMeta.uin)) {
            return false;
        }
        userMeta.uin = uin;
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern().concat(uin));
        return true;
    }

    /**
     * processName is used only in the log message; the call shares userMeta by reference and puts
     * the configuration on the monitor thread's Looper.
     */
    public static void initMonitorConfig(String processName) {
        MonitorConfig configManager = MonitorConfig.ConfigManager.getInstance();
        configManager.setUserMeta(userMeta);
        configManager.setLooper(ThreadManager.getMonitorThreadLooper());
        Logger2.INSTANCE.d(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + processName + H7d278fb7._se_v1("").intern() + userMeta);
    }

    public static void initMonitorConfigWithListener(String processName, ConfigLoader.Listener callback) {
        initMonitorConfig(processName);
        // The listener is added only after the user meta and Looper are set.
        MonitorConfig.ConfigManager.getInstance().addListener(callback);
    }

    public static SharedPreferences getSharedPreferences2() {
        Context context = AppContextHolder.getContext();
        // Returns null when no application context has been stored yet.
        if (context == null) {
            return null;
        }
        return ng.a().getSharedPreferences(context, H7d278fb7._se_v1("").intern(), true);
    }
}
