/*
 * Tracks when activities resume and reports app launch events on a background worker, keeping all
 * timing and pending state in static fields shared by every call. handleActivityLaunch turns the
 * time since the last markResume and the startTime marker into a launch state. If a token is
 * known, it queues a LaunchTask on CommonWorkingThread. Otherwise a state-2 launch is parked until
 * setToken stores a token and dispatches it. When the task runs, it checks whether the service is
 * enabled, reports first and typed launches only for mode 2, and then updates device info.
 */
package com.tencent.android.tpush.stat.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.InnerTpnsActivity;
import com.tencent.android.tpush.TpnsActivity;
import com.tencent.android.tpush.common.DeviceInfo;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.base.util.Util;

import java.util.Set;

public class LaunchTask extends TTask {

    /**
     * Wall-clock time of the last markResume with a non-null activity; it starts at 0, so the
     * first elapsed time is very large.
     */
    private static long lastResumeTime;
    /**
     * Set only when a state-2 launch arrives before any token; setToken and executeLaunchTask
     * clear it.
     */
    private static volatile boolean pendingLaunch;
    private static LaunchTask pendingTask;
    /**
     * Zero means no launch has been recorded since the last resume; handleActivityLaunch sets it
     * only while it is zero, and markResume resets it.
     */
    private static long startTime;
    private static String token;
    private Context context;
    private Intent intent;
    private String className;
    private int launchMode;

    /**
     * launchMode carries the computeLaunchState value, and TRun reports only when it is 2.
     */
    public LaunchTask(Context context, Intent intent, String className, int launchMode) {
        super(StringDecoder._se_v1("").intern());
        this.intent = intent;
        this.className = className;
        this.context = context;
        this.launchMode = launchMode;
    }

    /**
     * Captures the activity's class name, launch intent and application context so the task can
     * run off the UI thread without holding the activity.
     */
    private static LaunchTask createTask(Activity activity, String str, int launchMode) {
        if (activity == null) {
            TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        String className = activity.getComponentName().getClassName();
        Intent intent = activity.getIntent();
        return new LaunchTask(activity.getApplicationContext(), intent, className, launchMode);
    }

    /**
     * Runs only in the main process, and the stored flag defaults to true, so the first-launch
     * data is sent once until that preference is cleared.
     */
    private void reportFirstLaunch() {
        if (StringUtils.isMainProcess(this.context, this.context.getPackageName())) {
            String key = StringDecoder._se_v1("").intern();
            if (PushPreferences.getBoolean(this.context, key, true)) {
                ServiceStat.reportCustomData4FirstLaunch(this.context);
                PushPreferences.putBoolean(this.context, key, false);
            }
        }
    }

    /**
     * Only the time is updated here; a null activity is logged with the caller's tag and otherwise
     * ignored.
     */
    public static void markResume(Activity activity, String str) {
        try {
            if (activity == null) {
                TLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + str);
                return;
            }
            lastResumeTime = System.currentTimeMillis();
            if (startTime != 0) {
                startTime = 0L;
            }
        } catch (Throwable th) {
        }
    }

    /**
     * An empty token, a null context or a non-main process is logged and leaves both the token and
     * any pending task unchanged.
     */
    public static void setToken(Context context, String str, String str2) {
        try {
            String tag = StringDecoder._se_v1("").intern();
            if (StringUtils.isEmpty(str)) {
                TLogger.d(tag, StringDecoder._se_v1("").intern());
            } else if (context == null) {
                TLogger.d(tag, StringDecoder._se_v1("").intern());
            } else if (!Util.isMainProcess(context)) {
                TLogger.d(tag, StringDecoder._se_v1("").intern());
            } else {
                token = str;
                // Run the launch report that was deferred until a token was available
                if (pendingLaunch && pendingTask != null) {
                    CommonWorkingThread.getInstance().execute(pendingTask);
                    pendingLaunch = false;
                    pendingTask = null;
                }
            }
        } catch (Throwable th) {
        }
    }

    private static boolean hasValidToken(Context context) {
        if (context == null) {
            return false;
        }
        return !StringUtils.isEmpty(token) || !StringUtils.isEmpty(token);
    }

    /**
     * Returns 1 and stores the current time when the stored time falls on a different day, and
     * returns 0 on the same day, so only one report per day is flagged. A missing value reads as
     * 0.
     */
    private int shouldReport(Context context) {
        String key = StringDecoder._se_v1("").intern();
        long j = PushPreferences.getLong(context, key, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        boolean sameDay = StringUtils.isSameDay(currentTimeMillis, j);
        if (!sameDay) {
            PushPreferences.putLong(context, key, currentTimeMillis);
        }
        return sameDay ? 0 : 1;
    }

    private void reportLaunch() {
        // Launch type: 3 for TpnsActivity or InnerTpnsActivity (with the message id), 2 for intent
        // data with a host, 1 for a matching action plus category, and 4 otherwise, including a
        // null intent.
        int i = 4;
        if (CloudManager.getInstance(this.context).disableRepLanuEv()) {
            TLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        long j = 0;
        Uri data;
        if (TextUtils.equals(this.className, TpnsActivity.class.getCanonicalName()) || TextUtils.equals(this.className, InnerTpnsActivity.class.getCanonicalName())) {
            j = TpnsActivity.getMsgIdWithIntent(this.intent);
            i = 3;
        } else if (this.intent != null) {
            data = this.intent.getData();
            if (data != null && !StringUtils.isEmpty(data.getHost())) {
                i = 2;
            } else {
                boolean z;
                String action = this.intent.getAction();
                Set<String> categories = this.intent.getCategories();
                if (categories == null || !categories.contains(StringDecoder._se_v1("").intern())) {
                    z = false;
                } else {
                    z = true;
                }
                // Type 1 needs both the action and the category to match; either one alone gives
                // type 4.
                if (!TextUtils.equals(action, StringDecoder._se_v1("").intern()) || !z) {
                    i = 4;
                } else {
                    i = 1;
                }
            }
        }
        int shouldReport = shouldReport(this.context);
        ServiceStat.reportLaunchEvent(this.context, i, shouldReport, j);
    }

    /**
     * With a token, states 1 and 2 both run a task. Without one, only state 2 is kept as pending,
     * and a later state-2 call replaces it; state 1 is dropped.
     */
    public static void handleActivityLaunch(Activity activity, String str) {
        try {
            if (activity == null) {
                TLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + str);
                return;
            }
            int computeLaunchState = computeLaunchState();
            if (hasValidToken(activity)) {
                if (computeLaunchState > 0) {
                    executeLaunchTask(activity, str, computeLaunchState);
                }
                // Once set, this makes computeLaunchState return -1 until markResume clears it,
                // which stops repeated reports.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
            } else if (computeLaunchState == 2) {
                pendingLaunch = true;
                pendingTask = createTask(activity, str, computeLaunchState);
            }
        } catch (Throwable th) {
        }
    }

    private static void executeLaunchTask(Activity activity, String str, int launchMode) {
        try {
            LaunchTask createTask = createTask(activity, str, launchMode);
            if (createTask != null) {
                CommonWorkingThread.getInstance().execute(createTask);
            }
            // Pending state is cleared even when createTask returns null, because a direct run
            // replaces any parked launch.
            pendingTask = null;
            pendingLaunch = false;
        } catch (Throwable th) {
            String message = StringDecoder._se_v1("").intern() + th.getMessage();
            TLogger.d(StringDecoder._se_v1("").intern(), message);
        }
    }

    // 2: launch after more than 30s away, 1: return after more than 8s, -1: nothing to report
    private static int computeLaunchState() {
        // Example: startTime 0 with 45000 ms elapsed gives 2, and 12000 ms elapsed gives 1. A
        // nonzero startTime or 8000 ms or less gives -1, so state 1 needs more than 8000 and at
        // most 30000 ms.
        synchronized (LaunchTask.class) {
            long currentTimeMillis = System.currentTimeMillis() - lastResumeTime;
            if (startTime == 0 && currentTimeMillis > 30000) {
                return 2;
            } else if (startTime != 0 || currentTimeMillis <= 8000) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void TRun() {
        String tag = StringDecoder._se_v1("").intern();
        if (this.context == null) {
            TLogger.d(tag, StringDecoder._se_v1("").intern());
        } else if (StringUtils.isServiceEnabled(this.context)) {
            // A positive disabled state skips the device-info update as well as the reports.
            if (StringUtils.getDisabledState(this.context) > 0) {
                TLogger.d(tag, StringDecoder._se_v1("").intern());
                return;
            }
            // A mode-1 task only refreshes device info and sends no launch event.
            if (this.launchMode == 2) {
                reportFirstLaunch();
                reportLaunch();
            }
            DeviceInfo.update(this.context, true);
        } else {
            TLogger.d(tag, StringDecoder._se_v1("").intern());
        }
    }
}
