/*
 * Schedules and cancels a keep-alive broadcast through TPushAlarmManager, and also offers a
 * network check and helpers that build or test keys made of a prefix, the access ID and a suffix.
 * refreshAlarm and scheduleKeepAlive both cancel the pending broadcast first and then, if alarms
 * are enabled, set an alarm that fires the configured number of seconds from now. refreshAlarm
 * re-reads both the enabled flag and the interval from MqttConfig, while scheduleKeepAlive reuses
 * the values cached in the static fields once they are set. Exceptions inside the alarm calls are
 * caught and logged as warnings.
 */
package com.tencent.tpns.mqttchannel.core.common.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.TPushAlarmManager;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.mqttchannel.api.MqttConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class KeepAliveAlarm {
    /**
     * Cached enabled flag, null until first read; refreshAlarm always overwrites it, while
     * scheduleKeepAlive fills it only when it is still null.
     */
    public static Boolean alarmEnabled;
    /**
     * Failed network checks counted by isNetworkAvailable; reaching 5 resets it to 0.
     */
    public static int failureCount;
    /**
     * Interval in seconds, overwritten by every scheduleAlarm and filled lazily by
     * scheduleAlarmWithCachedInterval while still null.
     */
    private static Integer keepAliveInterval;

    /**
     * The key is a decoded prefix, then the app's access ID, then str; the other build*Key methods
     * have the same shape with their own prefix call.
     */
    public static String buildAccessKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    private static void scheduleAlarm(Context context, Intent intent) {
        String strIntern = StringDecoder._se_v1("").intern();
        try {
            KeepAliveLog.logDebug(strIntern, StringDecoder._se_v1("").intern());
            // The interval is read from config on every call and written to the cache, so later
            // scheduleKeepAlive calls reuse this value.
            int alarmManagerKeepAliveInterval = MqttConfig.getAlarmManagerKeepAliveInterval(context);
            keepAliveInterval = Integer.valueOf(alarmManagerKeepAliveInterval);
            // FLAG_UPDATE_CURRENT, plus FLAG_MUTABLE on Android 12 and later
            TPushAlarmManager.getAlarmManager(context).set(0, System.currentTimeMillis() + ((long) (alarmManagerKeepAliveInterval * 1000)), PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728), XGApiConfig.isPowerSaveMode(context));
            KeepAliveLog.logDebug(strIntern, "" + alarmManagerKeepAliveInterval);
        } catch (Throwable th) {
            KeepAliveLog.logWarn(strIntern, StringDecoder._se_v1("").intern() + th.toString());
        }
    }

    /**
     * Runs a fixed shell command and returns true only when it exits with status 0; stdout is read
     * to the end and discarded before the process is destroyed, and any Throwable, including an
     * interrupted waitFor, yields false.
     */
    public static boolean canExecuteShell() {
        boolean z = false;
        try {
            Process processExec = Runtime.getRuntime().exec(StringDecoder._se_v1("").intern());
            int iWaitFor = processExec.waitFor();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(processExec.getInputStream()));
            while (bufferedReader.readLine() != null) {
            }
            bufferedReader.close();
            processExec.destroy();
            if (iWaitFor == 0) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return z;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // When Util.checkPermission reports the permission missing, the query is skipped and
            // the network is assumed to be available.
            if (!Util.checkPermission(context, StringDecoder._se_v1("").intern())) {
                return true;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (connectivityManager != null) {
                // Connected only when an active network exists and reports isConnected;
                // getActiveNetworkInfo is called twice, so both calls must return a network.
                return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
            }
            return false;
        } catch (Throwable th) {
            // After the query threw, a successful shell command is taken as enough to treat the
            // network as usable.
            if (canExecuteShell()) {
                return true;
            }
            KeepAliveLog.logErrorWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
            // after five failed checks, reset the counter and report the network as available
            int i = failureCount;
            // Starting from 0, failures one to four return false; the fifth raises the count to 5,
            // resets it and returns true. Nothing in this class resets it on a successful check,
            // so the failures need not be consecutive.
            failureCount = i + 1;
            if (failureCount < 5) {
                return false;
            }
            failureCount = 0;
            return true;
        }
    }

    /**
     * Null, empty and whitespace-only strings count as blank, e.g. "  " trims to length 0.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String buildTagKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    /**
     * Cancelling first keeps at most one alarm pending for this intent; when disabled, the alarm
     * stays cancelled and only a debug line is logged.
     */
    public static void refreshAlarm(Context context) {
        Intent intentBuildAlarmIntent = buildAlarmIntent(context);
        cancelAlarm(context, intentBuildAlarmIntent);
        Boolean boolIsEnabledAlarmManager = MqttConfig.isEnabledAlarmManager(context);
        alarmEnabled = boolIsEnabledAlarmManager;
        if (!boolIsEnabledAlarmManager.booleanValue()) {
            KeepAliveLog.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else {
            scheduleAlarm(context, intentBuildAlarmIntent);
        }
    }

    /**
     * Schedules the same way as scheduleAlarm but keeps any cached interval, reading config only
     * while the cache is null.
     */
    private static void scheduleAlarmWithCachedInterval(Context context, Intent intent) {
        String strIntern = StringDecoder._se_v1("").intern();
        try {
            KeepAliveLog.logDebug(strIntern, StringDecoder._se_v1("").intern());
            if (keepAliveInterval == null) {
                keepAliveInterval = Integer.valueOf(MqttConfig.getAlarmManagerKeepAliveInterval(context));
            }
            TPushAlarmManager.getAlarmManager(context).set(0, System.currentTimeMillis() + ((long) (keepAliveInterval.intValue() * 1000)), PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728), XGApiConfig.isPowerSaveMode(context));
            KeepAliveLog.logDebug(strIntern, StringDecoder._se_v1("").intern() + keepAliveInterval);
        } catch (Throwable th) {
            KeepAliveLog.logWarn(strIntern, StringDecoder._se_v1("").intern() + th.toString());
        }
    }

    public static String buildAliasKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    public static void scheduleKeepAlive(Context context) {
        Intent intentBuildAlarmIntent = buildAlarmIntent(context);
        cancelAlarm(context, intentBuildAlarmIntent);
        // The enabled flag is read from config only once; later calls reuse it until refreshAlarm
        // overwrites it.
        if (alarmEnabled == null) {
            alarmEnabled = MqttConfig.isEnabledAlarmManager(context);
        }
        Boolean bool = alarmEnabled;
        // A null flag counts as disabled.
        if (bool == null || !bool.booleanValue()) {
            KeepAliveLog.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else {
            scheduleAlarmWithCachedInterval(context, intentBuildAlarmIntent);
        }
    }

    private static void cancelAlarm(Context context, Intent intent) {
        String strIntern = StringDecoder._se_v1("").intern();
        try {
            KeepAliveLog.logDebug(strIntern, StringDecoder._se_v1("").intern());
            // Uses the same request code and an equal intent as when the alarm was set, so the
            // PendingIntent matches the scheduled one.
            TPushAlarmManager.getAlarmManager(context).cancal(PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728));
        } catch (Throwable th) {
            KeepAliveLog.logWarn(strIntern, StringDecoder._se_v1("").intern() + th.toString());
        }
    }

    public static String buildTopicKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    /**
     * Only cancels; alarmEnabled and the cached interval are left unchanged.
     */
    public static void cancelKeepAlive(Context context) {
        cancelAlarm(context, buildAlarmIntent(context));
    }

    /**
     * Each call builds an equal explicit intent (same action, component class and own package), so
     * scheduling and cancelling refer to the same PendingIntent and the broadcast goes only to
     * this app.
     */
    private static Intent buildAlarmIntent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setClassName(context, StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static String buildUserKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    public static String buildSettingKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    public static String buildStatKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    public static String buildCacheKey(Context context, String str) {
        return StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "" + str;
    }

    /**
     * True when str starts with a decoded prefix followed by the access ID; a null str throws
     * NullPointerException from startsWith. The other hasAccessPrefix methods follow the same
     * pattern, each with its own prefix call.
     */
    public static boolean hasAccessPrefixI(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixJ(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixK(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixL(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixM(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixN(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixO(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }

    public static boolean hasAccessPrefixP(Context context, String str) {
        return str.startsWith(StringDecoder._se_v1("").intern() + MqttConfig.getAccessId(context) + "");
    }
}
