/*
 * Tracks how the app uses wake locks, pending-intent alarms and scheduled alarm tasks, and turns
 * the counts and durations into a usage report. Three hook listeners feed records into three
 * collectors and bump counters in a shared TraceStats. A self-rescheduling handler on the monitor
 * thread ticks every minute: it drops expired records, adds the elapsed time to the foreground or
 * background total, rewrites the saved report and, every ten minutes, sends the records that went
 * over their limits. Lifecycle callbacks switch the foreground/background state, and each Activity
 * stop adds that activity's duration to the stats.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.WorkSource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.common.util.AppUtil;

import app.perf.stats.CrashCore;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUsageMonitor implements DataCollector.AppLifecycleListener {
    /**
     * Returns the single shared monitor; the holder class builds it the first time this is called.
     */
    public static AppUsageMonitor getInstance() {
        return InstanceHolder.instance;
    }
    public static final class InstanceHolder {
        public static final AppUsageMonitor instance = new AppUsageMonitor();
    }

    public static final String EMPTY_STRING = "";

    /**
     * Saves the report (shouldSave) and submits it once when it is first built (shouldReport).
     */
    public ReportDbStore reportSender = new ReportDbStore();
    /**
     * Built on the first reportUsage call and reused after that, so later ticks only replace its
     * activity array.
     */
    public ReportData currentReport = null;
    /**
     * The handler tick period; REPORT_INTERVAL_MS is ten ticks.
     */
    public static final long TICK_INTERVAL_MS = 60_000;
    public static final long REPORT_INTERVAL_MS = 600_000;
    public static final int DEFAULT_STATE = 1;
    public static final int FOREGROUND_STATE = 1;
    public static final int BACKGROUND_STATE = 2;

    /**
     * Holds wake-lock records, alarmCollector holds pending-intent records and taskCollector holds
     * scheduled tasks; all three are sized from MonitorConfig in the constructor.
     */
    public final ActiveBinderList eventCollector;
    public final PendingRecordQueue alarmCollector;
    public final TaskCollector taskCollector;
    /**
     * Shared counters and time totals; reportUsage serialises them into the report on every tick.
     */
    public final TraceStats usageStats = new TraceStats();
    public final ActivityTracker activityTracker = new ActivityTracker(false);
    /**
     * Gates reportUsage and the onStop duration capture, while trackingEnabled gates
     * periodicReport; stop only runs when both are false.
     */
    public boolean reportEnabled = true;
    public boolean trackingEnabled = true;
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * The last time updateUsage added elapsed time, so each call adds only the gap since the
     * previous one.
     */
    public long lastUpdateTime;
    public long lastReportTime;
    public int state;
    /**
     * Runs on the monitor thread's looper, so the tick work and the onStop runnable run one at a
     * time in queue order.
     */
    public final Handler handler = new Handler(ThreadManager.getMonitorThreadLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only tick message; start posts it and stop removes it.
            if (msg.what == 1) {
                long now = System.currentTimeMillis();
                cleanup(now);
                updateUsage(now);
                reportUsage();
                periodicReport(now);
                // Reposts itself, so ticks continue until stop removes message 1.
                sendMessageDelayed(obtainMessage(1), TICK_INTERVAL_MS);
            }
        }
    };
    public final WakeLockHook.WakeLockListener wakeLockListener = new WakeLockHook.WakeLockListener() {
        @Override
        public void onBinderRemoved(IBinder binder, int errorCode) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + binder);
            // The result of the lookup is not used here.
            eventCollector.findByBinder(binder);
        }

        @Override
        public void onWakeLockAcquired(WakeLockRecord record, String tag, @Nullable WorkSource ws, @Nullable String historyTag) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + record.requestCode + StringDecoder._se_v1("").intern() + record.tag + StringDecoder._se_v1("").intern() + record.pid);
            eventCollector.addRecord(record);
            // Every acquired wake lock adds one to errorCount, which reportUsage writes out with
            // the wake-lock duration.
            usageStats.errorCount ++;
        }
    };
    public final PendingIntentHook.PendingIntentListener alarmListener = new PendingIntentHook.PendingIntentListener() {
        @Override
        public void onIntentResult(int msgId, PendingIntent pendingIntent) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + msgId + StringDecoder._se_v1("").intern() + pendingIntent);
            alarmCollector.takeMatching(msgId, pendingIntent);
        }

        @Override
        public void onIntentDetails(PendingIntentEntry IntentEvent, long delayMs, float ratioBps) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + IntentEvent.requestCode + StringDecoder._se_v1("").intern() + IntentEvent.pendingIntent);
            // Each alarm detail event adds one to sampleCount, the counter written next to
            // alarmCollector's duration.
            alarmCollector.addRecord(IntentEvent);
            usageStats.sampleCount ++;
        }
    };
    public final ScheduledTaskHook.ScheduledTaskListener scheduledTaskListener = new ScheduledTaskHook.ScheduledTaskListener() {
        @Override
        public void onTaskActivated(PendingIntent pendingIntent, AlarmManager.OnAlarmListener alarmListener) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + pendingIntent);
            taskCollector.activate(pendingIntent, alarmListener);
        }

        @Override
        public void onTaskScheduled(AlarmReportTask scheduledTask, long delayMs, long windowMs, int flags, AlarmManager.OnAlarmListener alarmListener) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + scheduledTask.pendingIntent);
            taskCollector.enqueue(scheduledTask);
            usageStats.warningCount ++;
            // eventCount values 0 and 2 count toward pid, and every other value counts toward tid.
            int type = scheduledTask.eventCount;
            if (type ==  0 || type == 2) {
                usageStats.pid ++;
            } else {
                usageStats.tid ++;
            }
        }
    };

    /**
     * The stats identity fields and the three time totals are set before the monitor registers for
     * lifecycle callbacks.
     */
    public AppUsageMonitor() {
        usageStats.name = AppUtil.getAppName(CrashCore.application);
        usageStats.processName = SessionIdUtil.getId();
        usageStats.versionName = SessionIdUtil.getSessionId(AppContextHolder.getContext());
        usageStats.buildId = CrashCore.userMeta.appVersion;
        usageStats.startTime = 0;
        usageStats.endTime = 0;
        usageStats.totalTime = 0;
        usageStats.tag = ProcessInfoCollector.getInstance().collectProcessInfo();
        usageStats.extras = CustomFactory.getInstance().getCustomJson();
        DataCollector.BackgroundMonitor.register(this);
        // The first state comes from the current foreground flag, so time before the first
        // transition is credited to the right total.
        if (DataCollector.BackgroundMonitor.stateHolder.isForeground()) {
            state = FOREGROUND_STATE;
        } else {
            state = BACKGROUND_STATE;
        }
        // Both timestamps start together, so the first elapsed-time update and the first
        // ten-minute window begin at construction.
        lastReportTime = lastUpdateTime = System.currentTimeMillis();
        // The config item supplies the timeout and interval limits that each collector uses to
        // decide when a record is expired or over its limit.
        MonitorConfig monitorConfig = (MonitorConfig) ConfigManager.INSTANCE.getConfig().getConfigItem(StringDecoder._se_v1("").intern());
        eventCollector = new ActiveBinderList(monitorConfig.sessionTimeout, monitorConfig.sessionInterval, monitorConfig.sessionReadTimeout);
        alarmCollector = new PendingRecordQueue(monitorConfig.connectTimeout, monitorConfig.writeInterval, monitorConfig.readTimeout);
        taskCollector = new TaskCollector(monitorConfig.eventInterval, monitorConfig.eventRetryInterval);
    }

    /**
     * Drops expired records from all three collectors before the tick reports, so stale entries do
     * not add to the durations.
     */
    public final void cleanup(long time) {
        eventCollector.removeExpired(time);
        alarmCollector.removeExpired(time);
        taskCollector.removeAllStale(time);
    }

    public void setTrackingEnabled(boolean enable) {
        trackingEnabled = enable;
    }

    public void start() {
        // Only a monitor that is not yet started registers its hooks, so repeated calls do not add
        // the listeners twice.
        if (!started.get()) {
            started.set(true);
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            WakeLockHook.register(wakeLockListener);
            PendingIntentHook.addListener(alarmListener);
            ScheduledTaskHook.register(scheduledTaskListener);
            activityTracker.start();
            activityTracker.flush();
            // The first tick runs one interval after start, not at once.
            Message message = handler.obtainMessage(1);
            handler.sendMessageDelayed(message, TICK_INTERVAL_MS);
        }
    }

    /**
     * Collects the tasks that crossed a limit at the given time and reports them only when at
     * least one list has entries.
     */
    public final void reportTaskItems(long time) {
        ArrayList<StackTraceRecord> pendingTasks = taskCollector.collectPendingAlarms(time);
        ArrayList<StackTraceRecord> activeTasks = taskCollector.collectActiveAlarms(time);
        if (pendingTasks.isEmpty() && activeTasks.isEmpty()) {
            return;
        } else {
            EventReporter.reportPendingTasks(activeTasks, pendingTasks, time);
        }
    }

    public void setReportEnabled(boolean enable) {
        reportEnabled = enable;
    }

    /**
     * Stops only after both setTrackingEnabled(false) and setReportEnabled(false); either flag
     * left true keeps the hooks and ticks running.
     */
    public void stop() {
        if (started.get() && !trackingEnabled && !reportEnabled) {
            app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            started.set(false);
            WakeLockHook.unregister(wakeLockListener);
            PendingIntentHook.removeListener(alarmListener);
            ScheduledTaskHook.unregister(scheduledTaskListener);
            handler.removeMessages(1);
        }
    }

    public final void periodicReport(long now) {
        // For example, with lastReportTime at 0, the tick at 540000 ms returns and the tick at
        // 600000 ms reports and resets the window.
        if (!trackingEnabled || now - lastReportTime < REPORT_INTERVAL_MS) {
            return;
        } else {
            lastReportTime = now;
            reportEventItems(now);
            reportAlarmItems(now);
            reportTaskItems(now);
        }
    }

    public final void reportUsage() {
        // tmpStr is reused as the key for the extra entry added to each of the four section
        // objects below.
        String tmpStr = StringDecoder._se_v1("").intern();
        if (!reportEnabled) {
            return;
        } else {
            try {
                String type = StringDecoder._se_v1("").intern();
                // The report header, including app identity and the object stored under type, is
                // built once; the later getJSONObject(type) relies on that object being there.
                if (currentReport == null) {
                    JSONObject appInfo = new JSONObject();
                    appInfo.put(StringDecoder._se_v1("").intern(), usageStats.name);
                    appInfo.put(StringDecoder._se_v1("").intern(), usageStats.versionName);
                    appInfo.put(StringDecoder._se_v1("").intern(), usageStats.processName);
                    JSONObject app = new JSONObject();
                    app.put(StringDecoder._se_v1("").intern(), usageStats.extras);
                    app.put(StringDecoder._se_v1("").intern(), usageStats.tag);
                    JSONObject reportJsonObject = JsonFactory.create(CrashCore.application, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), CrashCore.userMeta);
                    reportJsonObject.put(StringDecoder._se_v1("").intern(), app);
                    reportJsonObject.put(type, appInfo);
                    currentReport = new ReportData(CrashCore.userMeta.uin, 1, StringDecoder._se_v1("").intern(), reportJsonObject);
                    reportSender.shouldReport(currentReport);
                }
                // Durations are measured up to this moment; the counters are totals since
                // construction and are never reset.
                long now = System.currentTimeMillis();
                JSONObject appInfo = new JSONObject();
                appInfo.put(StringDecoder._se_v1("").intern(), usageStats.errorCount);
                appInfo.put(StringDecoder._se_v1("").intern(), eventCollector.totalDurationSince(now));
                appInfo.put(tmpStr, StringDecoder._se_v1("").intern());
                JSONObject eventInfo = new JSONObject();
                eventInfo.put(StringDecoder._se_v1("").intern(), usageStats.sampleCount);
                eventInfo.put(StringDecoder._se_v1("").intern(), alarmCollector.totalDurationSince(now));
                eventInfo.put(tmpStr, StringDecoder._se_v1("").intern());

                JSONObject alarmInfo = new JSONObject();
                alarmInfo.put(StringDecoder._se_v1("").intern(), usageStats.warningCount);
                alarmInfo.put(StringDecoder._se_v1("").intern(), usageStats.pid);
                alarmInfo.put(StringDecoder._se_v1("").intern(), usageStats.tid);
                alarmInfo.put(tmpStr, StringDecoder._se_v1("").intern());

                JSONObject taskInfo = new JSONObject();
                taskInfo.put(StringDecoder._se_v1("").intern(), usageStats.startTime);
                taskInfo.put(StringDecoder._se_v1("").intern(), usageStats.endTime);
                taskInfo.put(StringDecoder._se_v1("").intern(), usageStats.totalTime);
                taskInfo.put(tmpStr, StringDecoder._se_v1("").intern());

                // The array holds, in order: wake-lock, alarm and task sections, the time totals,
                // and usageStats.toJson().
                JSONArray activityIntentInfo = new JSONArray();
                activityIntentInfo.put(appInfo);
                activityIntentInfo.put(eventInfo);
                activityIntentInfo.put(alarmInfo);
                activityIntentInfo.put(taskInfo);
                activityIntentInfo.put(usageStats.toJson());
                JSONObject params = currentReport.getParams();
                // Replaces the array inside the existing type object on each call, so the saved
                // report always holds the latest totals and never a history.
                params.getJSONObject(type).put(StringDecoder._se_v1("").intern(), activityIntentInfo);
                currentReport.setParams(params);
                // Every tick saves the report again; any JSON or save failure is caught and
                // logged, and the next tick tries again.
                reportSender.shouldSave(currentReport);
            } catch (Throwable e) {
                app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    @Override
    public void onStart(@NonNull Activity activity) {

    }

    /**
     * The wake-lock and alarm reporters both pass the three lists of over-limit records and the
     * collector itself to EventReporter, skipping the call when all lists are empty.
     */
    public final void reportAlarmItems(long time) {
        ArrayList<StackTraceRecord> activeAlarms = alarmCollector.collectLongRecords(time);
        ArrayList<StackTraceRecord> expiredAlarms = alarmCollector.collectOverDuration(time);
        ArrayList<StackTraceRecord> pendingAlarms = alarmCollector.collectOverCount(time);
        if (activeAlarms.isEmpty() && expiredAlarms.isEmpty() && pendingAlarms.isEmpty()) {
            return;
        } else {
            EventReporter.reportAlarmItems(activeAlarms, expiredAlarms, pendingAlarms, time, alarmCollector);
        }
    }

    public final void reportEventItems(long time) {
        ArrayList<StackTraceRecord> activeEvents = eventCollector.collectLongRecords(time);
        ArrayList<StackTraceRecord> expiredEvents = eventCollector.collectOverDuration(time);
        ArrayList<StackTraceRecord> pendingEvents = eventCollector.collectOverCount(time);
        if (pendingEvents.isEmpty() && activeEvents.isEmpty() && expiredEvents.isEmpty()) {
            return;
        } else {
            EventReporter.reportEventItems(activeEvents, expiredEvents, pendingEvents, time, eventCollector);
        }
    }

    /**
     * Adds the gap to startTime always, to totalTime in the background and to endTime in the
     * foreground; e.g., background, last 1000, time 61000 gives totalTime and startTime +60000.
     */
    public final void updateUsage(long time) {
        long deltaTime = time - lastUpdateTime;
        if (state == BACKGROUND_STATE) {
            usageStats.totalTime += deltaTime;
        } else {
            usageStats.endTime += deltaTime;
        }
        usageStats.startTime += deltaTime;
        lastUpdateTime = time;
    }

    @Override
    public void onBackground() {
        // The elapsed time is added before the state changes, so it is credited to the state that
        // is ending.
        updateUsage(System.currentTimeMillis());
        state = BACKGROUND_STATE;
    }

    @Override
    public void onCreate(@NonNull Activity activity) {

    }

    @Override
    public void onDestroy(@NonNull Activity activity) {

    }

    @Override
    public void onForeground() {
        updateUsage(System.currentTimeMillis());
        state = FOREGROUND_STATE;
    }

    @Override
    public void onPause(@NonNull Activity activity) {

    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {

    }

    @Override
    public void onResume(@NonNull Activity activity) {

    }

    @Override
    public void onStop(@NonNull Activity activity) {
        // The duration is captured only while reporting is on, since the only result is a
        // reportUsage call.
        if (!reportEnabled) {
            return;
        } else {
            String className = activity.getLocalClassName();
            // Posting at the front of the queue runs the capture before any waiting tick, on the
            // same thread that changes usageStats.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    activityTracker.flush();
                    ActivityTracker.ActivityRecord activityRecord = activityTracker.peekLast();
                    // With no recorded activity there is nothing to add, so no report is written.
                    if (activityRecord == null) {
                        return;
                    } else {
                        usageStats.accumulate(className, activityRecord.durationMillis, 1);
                        reportUsage();
                    }
                }
            });
        }
    }
}
