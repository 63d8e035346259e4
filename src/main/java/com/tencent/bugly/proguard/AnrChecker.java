/*
 * Decides whether the current process should report an ANR, with shouldReportAnr as the entry
 * point. It combines three checks: whether the main looper's head message is overdue
 * (isMainThreadBlocked), AppInfoUtil.isInRunningProcesses, and a polling wait on ActivityManager's
 * error-state list. The wait calls findErrorProcessInfo repeatedly until a record for this pid
 * appears or the delay runs out. The public static sSkipFallback flag is shared state read on
 * every call. It selects which combination shouldReportAnr uses, and it decides whether an expired
 * wait returns null or a record built by buildErrorStateInfo.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.logger.LogState;

import java.lang.reflect.Field;
import java.util.List;

public class AnrChecker {
    /**
     * When true, shouldReportAnr uses the OR policy with a 21000 ms wait, and an expired wait
     * returns null instead of a built record; it is a plain static with no synchronization.
     */
    public static boolean sSkipFallback = false;
    /**
     * Age in uptime milliseconds that the main queue's head message must strictly exceed past its
     * scheduled time to count as blocked.
     */
    public static final long BLOCK_THRESHOLD_MS = 5000;
    public static final long POLL_INTERVAL_MS = 500;

    /**
     * Fills only pid, processName and shortMsg; every other field keeps whatever the no-argument
     * constructor leaves.
     */
    public static ActivityManager.ProcessErrorStateInfo buildErrorStateInfo(String tag) {
        ActivityManager.ProcessErrorStateInfo test = new ActivityManager.ProcessErrorStateInfo();
        test.pid = android.os.Process.myPid();
        test.processName = AppInfoUtil.readProcLine(android.os.Process.myPid());
        test.shortMsg = tag;
        return test;
    }

    /**
     * Returns true only when every gate passes and the head message is more than 5000 ms overdue:
     * the session must be foreground, the hasMacAddress check must pass, and the OS must be in the
     * isOverM and not isOver37 range. Example: uptime 12000 with when 6000 gives 6000 > 5000, so
     * true; when 7000 gives exactly 5000, so false. Any Throwable, including a missing reflected
     * field, is logged and the method falls through to false.
     */
    public static boolean isMainThreadBlocked() {
        String blockStatePrefix = H7d278fb7._se_v1("").intern();
        try {
            if (!UserSessionInfo.peekInstance().isAppForeground()) {
                LogHelper.info(H7d278fb7._se_v1("").intern());
                return false;
            }
            if (!RomInfoProvider.hasMacAddress(AppContextHolder.getContext())) {
                LogHelper.info(H7d278fb7._se_v1("").intern());
                return false;
            }
            if (AndroidVersion.isOverM() && !AndroidVersion.isOver37()) {
                // Reads a message field of the main looper's queue via reflection
                MessageQueue queue = Looper.getMainLooper().getQueue();
                Field baseMqField = queue.getClass().getDeclaredField(H7d278fb7._se_v1("").intern());
                baseMqField.setAccessible(true);
                Message baseMessage = (Message) baseMqField.get(queue);
                if (baseMessage != null) {
                    long when = baseMessage.getWhen();
                    // A zero scheduled time is treated as not blocked instead of producing an age
                    // equal to the whole uptime.
                    if (when == 0) {
                        LogHelper.info(H7d278fb7._se_v1("").intern());
                        return false;
                    }
                    boolean diff = SystemClock.uptimeMillis() - when > BLOCK_THRESHOLD_MS;
                    LogHelper.info(blockStatePrefix + diff);
                    return diff;
                }
            }
        } catch (Throwable t) {
            LogHelper.error(t);
        }

        Object[] objArr = new Object[0];
        LogHelper.info(H7d278fb7._se_v1("").intern(), objArr);
        return false;
    }

    /**
     * Returns the first entry whose pid equals this process. It returns null when the list is
     * null, is empty, or has no such entry.
     */
    public static ActivityManager.ProcessErrorStateInfo findErrorProcessInfo(ActivityManager am) {
        List<ActivityManager.ProcessErrorStateInfo> allErrorList = am.getProcessesInErrorState();
        if (allErrorList == null || allErrorList.isEmpty()) {
            Object[] objArr = new Object[0];
            LogHelper.debug(H7d278fb7._se_v1("").intern(), objArr);
            return null;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.ProcessErrorStateInfo info : allErrorList) {
            if (info.pid == myPid) {
                Object[] objArr2 = new Object[0];
                LogHelper.debug(H7d278fb7._se_v1("").intern(), objArr2);
                return info;
            }
        }
        Object[] objArr3 = new Object[0];
        LogHelper.debug(H7d278fb7._se_v1("").intern(), objArr3);
        return null;
    }

    /**
     * Either RomInfoProvider check alone is enough for true, and the result is logged before it is
     * returned.
     */
    public static boolean isAppInForeground(Context appContext) {
        boolean inForeground = RomInfoProvider.hasAndroidId(appContext) || RomInfoProvider.hasMacAddress(appContext);
        Object[] objArr = new Object[1];
        objArr[0] = Boolean.valueOf(inForeground);
        LogHelper.debug(H7d278fb7._se_v1("").intern(), objArr);
        return inForeground;
    }

    /**
     * Uses the standard ProcessErrorStateInfo conditions: condition 1 (crashed) ends the wait with
     * null, and condition 2 (not responding) returns the record. A missing entry or any other
     * condition keeps polling. A null manager returns null at once, before anything is logged
     * about the delay.
     */
    public static ActivityManager.ProcessErrorStateInfo waitForErrorProcessInfo(ActivityManager aily, long delay) {
        if (aily == null) {
            Object[] objArr = new Object[0];
            LogHelper.debug(H7d278fb7._se_v1("").intern(), objArr);
            return null;
        }
        int delayCount = 0;
        // Each check increments delayCount, and the loop sleeps only while delayCount <=
        // totalCount. A delay of 21000 gives 42, so there are 43 checks over about 21 s. A delay
        // of 0 gives one check and then goes straight to the timeout branch.
        long totalCount = delay / 500;
        Object[] objArr2 = new Object[1];
        objArr2[0] = Long.valueOf(delay);
        LogHelper.debug(H7d278fb7._se_v1("").intern(), objArr2);
        // Polls the error state every 500 ms until the delay is used up
        while (true) {
            ActivityManager.ProcessErrorStateInfo errorProcessInfo = findErrorProcessInfo(aily);
            if (errorProcessInfo == null) {
                Object[] objArr3 = new Object[0];
                LogHelper.log(LogState.DEBUG, H7d278fb7._se_v1("").intern(), objArr3);
            } else if (errorProcessInfo.condition == 1) {
                Object[] objArr4 = new Object[0];
                LogHelper.log(LogState.DEBUG, H7d278fb7._se_v1("").intern(), objArr4);
                return null;
            } else if (errorProcessInfo.condition == 2) {
                Object[] objArr5 = new Object[1];
                objArr5[0] = errorProcessInfo.processName;
                LogHelper.log(LogState.DEBUG, H7d278fb7._se_v1("").intern(), objArr5);
                return errorProcessInfo;
            }
            delayCount++;
            if (delayCount <= totalCount) {
                Object[] objArr6 = new Object[1];
                objArr6[0] = Integer.valueOf(delayCount);
                LogHelper.log(LogState.DEBUG, H7d278fb7._se_v1("").intern(), objArr6);
                CrashUtils.sleepQuietly(500L);
            } else if (!sSkipFallback) {
                return buildErrorStateInfo(H7d278fb7._se_v1("").intern());
            } else {
                return null;
            }
        }
    }

    /**
     * Chooses between two policies on sSkipFallback; the flag is read twice, so a concurrent
     * change can mix them.
     */
    public static boolean shouldReportAnr(ActivityManager ailyActivityManager) {
        LogHelper.info(H7d278fb7._se_v1("").intern() + sSkipFallback);
        if (sSkipFallback) {
            // Short-circuit order: a blocked main thread or an absent running-process entry
            // answers immediately. The 21 s poll runs only after both of those checks come back
            // false.
            return isMainThreadBlocked() || !AppInfoUtil.isInRunningProcesses(ailyActivityManager) || waitForErrorProcessInfo(ailyActivityManager, 21000) != null;
        }
        // Both conditions are required here. With a zero delay the wait makes a single check and
        // yields the found ANR record, null for a crash entry, or the built fallback record.
        return !AppInfoUtil.isInRunningProcesses(ailyActivityManager) && waitForErrorProcessInfo(ailyActivityManager, 0) != null;
    }
}
