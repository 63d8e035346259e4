/*
 * Holds process-wide monitor flags and checks that the app's identity info is present. runSafe
 * hands work to the monitor thread while monitorEnabled is true, and otherwise runs it on the
 * caller's thread. isAppInfoReady fills an empty version or build number from the application
 * before checking, and getMissingInfo builds a text that names each missing piece.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import app.perf.stats.CrashCore;
import com.tencent.rmonitor.common.util.AppUtil;

public class MonitorState {
    public static final String EMPTY_TEXT_C = "";
    public static boolean monitorEnabled = true;
    public static boolean running;

    public static void runSafe(Runnable runnable) {
        // With monitoring on, the runnable is queued with zero delay. With it off, it runs
        // synchronously before this method returns.
        if (monitorEnabled) {
            ThreadManager.runInMonitorThread(runnable, 0L);
        } else {
            runnable.run();
        }
    }

    // Missing version and build number are read from the application before checking.
    public static boolean isAppInfoReady() {
        // Returning early here keeps getApplicationContext below from being called on a null
        // application.
        if (CrashCore.application == null) {
            return false;
        }
        UserMeta userMeta = CrashCore.userMeta;
        if (TextUtils.isEmpty(userMeta.appVersion)) {
            Context applicationContext = CrashCore.application.getApplicationContext();
            userMeta.appVersion = AppUtil.INSTANCE.getAppVersion(applicationContext);
        }
        if (TextUtils.isEmpty(userMeta.buildNumber)) {
            Context applicationContext = CrashCore.application.getApplicationContext();
            userMeta.buildNumber = AppUtil.INSTANCE.getBuildNumber(applicationContext);
        }
        // The build number is filled in above but is not needed for readiness; only appId, appKey
        // and appVersion decide the result.
        return !TextUtils.isEmpty(userMeta.appId) && !TextUtils.isEmpty(userMeta.appKey) && !TextUtils.isEmpty(userMeta.appVersion);
    }

    public static boolean setRunning(boolean bl) {
        // Returns its argument so the caller can set the flag and test it in one expression.
        running = bl;
        return bl;
    }

    public static void setMonitorEnabled(boolean bl) {
        monitorEnabled = bl;
    }

    public static boolean isRunning() {
        return running;
    }

    public static String getMissingInfo() {
        // Starts with a fragment only when there is no application. The id/key fragment and the
        // version fragment are then appended in that fixed order, each only when its check fails.
        String string2;
        if (CrashCore.application == null) {
            string2 = StringDecoder._se_v1("").intern();
        } else {
            string2 = "";
        }
        UserMeta userMeta = CrashCore.userMeta;
        if (TextUtils.isEmpty(userMeta.appId) || TextUtils.isEmpty(userMeta.appKey)) {
            string2 = string2.concat(StringDecoder._se_v1("").intern());
        }
        return TextUtils.isEmpty(userMeta.appVersion)
                ? string2 + StringDecoder._se_v1("").intern()
                : string2;
    }

    public static long getUptimeMicros() {
        // Scales milliseconds to microseconds, e.g. 1500 ms becomes 1,500,000; precision stays at
        // whole milliseconds.
        return SystemClock.uptimeMillis() * 1000L;
    }
}
