package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The launch monitor: times the cold launch with a {@link ForegroundTimer} from the process start
 * to the first activity the app shows, and each return to the foreground with a {@link UsageTimer}
 * until the returning activity is shown again ({@link ActivityLifecycleMonitor}); keeps the launch's
 * stages, spans ({@link ItemQueue}) and tags, and reports the durations through {@link StartupReporter}.
 */
public class LaunchMonitor implements Monitor.AppLifecycleListener {

    public enum SinkEvent {
        APP_START,
        SESSION_END,
        FINISHED
    }

    public static final class Holder {
        public static final LaunchMonitor INSTANCE = new LaunchMonitor();
    }

    public static final String TAG = "";

    public final ForegroundTimer timer = new ForegroundTimer(this);
    public final UsageTimer warmTimer = new UsageTimer(this);
    public final ActivityLifecycleMonitor activities = new ActivityLifecycleMonitor(
            new ActivityLifecycleMonitor.ActivityRecordListener() {
                @Override
                public void onRecordReady(ActivityLifecycleMonitor.ActivityRecord record) {
                    warmTimer.onEvent(record);
                    warmTimer.flushIfStale();
                }
            });
    public final ItemQueue spans = new ItemQueue(TAG);
    public final Set<String> tags = new CopyOnWriteArraySet<>();
    public final Map<String, Long> stages = new LinkedHashMap<>();
    public SinkEvent lastEvent;
    public boolean installed = false;
    /** The last launch reported: its name, start (uptime), duration and start (wall time). */
    public String reportedName;
    public long reportedStart;
    public long reportedDuration = -1L;
    public long reportedWallTime;

    /** Starts timing the launch (once per process) and watches the app's activities. */
    public synchronized void install(Context context) {
        if (installed || context == null) {
            return;
        }
        installed = true;
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            Monitor.AppStateHolder.init((Application) appContext);
        }
        Monitor.AppStateHolder.registerListener(this);
        timer.onAppStart();
    }

    public synchronized void uninstall() {
        Monitor.AppStateHolder.unregisterListener(this);
        installed = false;
    }

    @Override
    public void onForeground() {
        timer.onForeground();
        if (timer.isFinished()) {
            warmTimer.start();
        }
    }

    /** Whether an activity of the app is started. */
    public AppState getAppState() {
        return Monitor.AppStateHolder.instance.isForeground() ? AppState.FOREGROUND : AppState.BACKGROUND;
    }

    @Override
    public void onResume(Activity activity) {
        if (!timer.isFinished()) {
            timer.handleEvent(new ActivityLifecycleMonitor.ActivityRecord(activity));
            if (!timer.isTimeoutReached()) {
                timer.finishIfNotDone();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        activities.onActivityPaused(activity);
        if (!timer.isFinished()) {
            timer.onPaused();
        }
    }

    @Override
    public void onStop(Activity activity) {
        activities.onActivityStopped(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        activities.onActivityDestroyed(activity);
    }

    /** Whether the launch ends with the activity of this record. */
    public ResultHolder.Result checkActivity(ActivityLifecycleMonitor.ActivityRecord record) {
        Activity activity = record == null ? null : record.activityRef.get();
        if (activity == null || timer.getState() == AppState.TIMEOUT) {
            return ResultHolder.Result.INVALID;
        }
        return activity.isFinishing() ? null : ResultHolder.Result.COMPLETED;
    }

    public void markStage(String name) {
        synchronized (stages) {
            stages.put(name, SystemClock.uptimeMillis());
        }
    }

    public void beginStage(String name, Object extra) {
        markStage(name);
    }

    public void addSpan(String name, Object parent, long startTime, long endTime) {
        spans.addWithTime(name, parent == null ? null : String.valueOf(parent), startTime, endTime);
    }

    public void addTag(String tag) {
        if (tag != null) {
            tags.add(tag);
        }
    }

    public void dispatch(SinkEvent event) {
        lastEvent = event;
    }

    public void reportDuration(String name, long startTime, long duration, long wallTime) {
        reportedName = name;
        reportedStart = startTime;
        reportedDuration = duration;
        reportedWallTime = wallTime;
        StartupReporter.reportStartupDuration(startTime, startTime + duration, true);
    }

    /** The app says its launch is complete. */
    public void reportAppFullLaunch() {
        timer.finishIfNotDone();
    }

    public void spanStart(String name, String parentName) {
        spans.add(name, parentName);
    }

    public void spanEnd(String name) {
        spans.finish(name);
    }

    /** A span from the process start until now. */
    public void endSpanFromLaunch(String name) {
        long processStart = Process.getStartUptimeMillis();
        spans.addWithTime(name, null, processStart, SystemClock.uptimeMillis());
    }
}
