/*
 * Measures how long an activity takes to be shown again after it leaves the foreground.
 * onActivityPaused creates a record, keyed by the activity's hashCode, and stamps the pause time.
 * onActivityStopped marks the record stopped and hooks one combined draw and window-focus listener
 * onto the decor view's ViewTreeObserver. The first draw after the stop schedules a one-second
 * fallback, and window-focus gain or that fallback finishes the record, stores the measured
 * duration and hands the record to the ActivityRecordListener. onActivityDestroyed and
 * flushRecords unhook the listeners and drop the records.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import app.logging.Logger2;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = 18)
public class ActivityLifecycleMonitor {

    public static final String TAG = "";
    public final ActivityRecordListener listener;
    /**
     * Keyed by Activity.hashCode(), so every lookup, insert and removal in this class must use
     * that same key.
     */
    public final HashMap<Integer, ActivityRecord> records = new HashMap<>(10);

    public interface ActivityRecordListener {
        void onRecordReady(ActivityRecord activityRecord);
    }

    public ActivityLifecycleMonitor(ActivityRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for an activity that has not been paused since it was last removed or flushed.
     */
    public ActivityRecord getRecord(@NotNull Activity activity) {
        return records.get(activity.hashCode());
    }

    // Detaches the listeners of every tracked activity on the main thread and forgets all records.
    public void flushRecords() {
        Logger2 logger = Logger2.INSTANCE;
        String tag = StringDecoder._se_v1("").intern();
        String message = StringDecoder._se_v1("").intern();
        logger.d(tag, message);
        ThreadManager.runInMainThread(new Runnable() {
            @Override
            public void run() {
                String logTag = StringDecoder._se_v1("").intern();
                try {
                    Iterator<ActivityRecord> iterator = ActivityLifecycleMonitor.this.records.values().iterator();
                    while (iterator.hasNext()) {
                        ActivityRecord record = iterator.next();
                        Activity activity = record.activityRef.get();
                        // An activity already reclaimed through its weak reference is skipped,
                        // because its view tree can no longer be reached to unregister from.
                        if (activity != null) {
                            ActivityLifecycleMonitor.this.detachListeners(activity, record);
                        }
                    }
                    // Cleared only after the loop, so every record still reachable is detached
                    // before it is forgotten.
                    ActivityLifecycleMonitor.this.records.clear();
                    Logger2.INSTANCE.d(logTag, StringDecoder._se_v1("").intern());
                } catch (Throwable throwable) {
                    Logger2.INSTANCE.w(logTag, new StringBuilder(StringDecoder._se_v1("").intern()).append(throwable.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
                }
            }
        }, 0L);
    }

    @NotNull
    public final ActivityRecord getOrCreateRecord(@NotNull Activity activity) {
        int hashCode = activity.hashCode();
        ActivityRecord activityRecord = records.get(hashCode);
        if (activityRecord == null) {
            activityRecord = new ActivityRecord(activity);
            records.put(hashCode, activityRecord);
        }
        return activityRecord;
    }

    public final void attachListeners(@NotNull Activity activity, @NotNull ActivityRecord activityRecord) {
        // Attaches once per record. The field is set before registering, so if registration
        // throws, the field stays set and later calls skip this record.
        if (activityRecord.focusDrawListener == null) {
            try {
                DrawFocusListener drawFocusListener = new DrawFocusListener(activityRecord);
                activityRecord.focusDrawListener = drawFocusListener;
                activity.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(drawFocusListener);
                activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(drawFocusListener);
            } catch (Throwable throwable) {
                Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
            }
        }
    }

    public final void detachListeners(@NotNull Activity activity, @NotNull ActivityRecord activityRecord) {
        DrawFocusListener drawFocusListener = activityRecord.focusDrawListener;
        if (drawFocusListener != null) {
            try {
                // The field is cleared before unregistering, so a failure below still leaves the
                // record free to be attached again.
                activityRecord.focusDrawListener = null;
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(drawFocusListener);
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(drawFocusListener);
            } catch (Throwable throwable) {
                Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
            }
        }
    }

    public final void notifyListener(ActivityRecord activityRecord) {
        ActivityRecordListener activityRecordListener = this.listener;
        // A null listener is allowed; finished records are then measured but not reported.
        if (activityRecordListener != null) {
            activityRecordListener.onRecordReady(activityRecord);
        }
    }

    public void onActivityPaused(@NotNull Activity activity) {
        // Pause is the only callback that creates records; stop and destroy only act on records
        // that already exist.
        ActivityRecord orCreateRecord = getOrCreateRecord(activity);
        orCreateRecord.pauseTime = SystemClock.uptimeMillis();
    }

    public void onActivityStopped(@NotNull Activity activity) {
        ActivityRecord record = getRecord(activity);
        // A stop with no earlier pause for this activity is ignored.
        if (record == null) {
            return;
        }
        // markStopped must run before attaching, so that drawPending is already true when the
        // first draw arrives.
        record.markStopped();
        attachListeners(activity, record);
    }

    public void onActivityDestroyed(@NotNull Activity activity) {
        ActivityRecord removedRecord = removeRecord(activity);
        if (removedRecord == null) {
            return;
        }
        detachListeners(activity, removedRecord);
    }

    public ActivityRecord removeRecord(@NotNull Activity activity) {
        return records.remove(Integer.valueOf(activity.hashCode()));
    }

    @RequiresApi(api = 18)
    public class DrawFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener, ViewTreeObserver.OnDrawListener, Runnable {
        /**
         * Delay, in milliseconds, before the draw-triggered fallback finishes the record when
         * window focus has not come back.
         */
        public static final long DELAY_MILLIS = 1000L;
        /**
         * Uptime stamps of the latest focus and draw events; zero means not yet seen, and
         * finishRecord treats it as missing.
         */
        public long focusStartTime = 0;
        public long drawStartTime = 0;
        public final ActivityRecord record;

        public DrawFocusListener(ActivityRecord activityRecord) {
            this.record = activityRecord;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            try {
                // Focus changes count only while the record is stopped; focus loss and focus
                // gained after a finished measurement do nothing.
                if (hasFocus && this.record.stopped) {
                    logEvent(StringDecoder._se_v1("").intern());
                    this.focusStartTime = SystemClock.uptimeMillis();
                    finishRecord();
                    // Removes the pending fallback posted by onDraw, since the record has just
                    // been finished here.
                    ThreadManager.cancelFromMainThread(this);
                }
            } catch (Throwable throwable) {
                Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(throwable.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
            }
        }

        @Override
        public void onDraw() {
            try {
                // drawPending is set only by markStopped and cleared here, so only the first draw
                // after each stop schedules a fallback.
                if (this.record.drawPending) {
                    logEvent(StringDecoder._se_v1("").intern());
                    this.record.drawPending = false;
                    this.drawStartTime = SystemClock.uptimeMillis();
                    // Falls back to finishing the record if no focus change arrives in time.
                    ThreadManager.runInMainThread(this, DELAY_MILLIS);
                }
            } catch (Throwable throwable) {
                Logger2 logger = Logger2.INSTANCE;
                logger.w(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(throwable.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
            }
        }

        @Override
        public void run() {
            try {
                logEvent(StringDecoder._se_v1("").intern());
                finishRecord();
            } catch (Throwable throwable) {
                Logger2 logger = Logger2.INSTANCE;
                logger.w(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(throwable.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
            }
        }

        public final void finishRecord() {
            // recordResume clears stopped, so whichever of focus or fallback comes second does not
            // report the same cycle twice.
            if (this.record.stopped) {
                // The end time prefers the focus stamp, then the draw stamp, then the current
                // uptime.
                long time = this.focusStartTime;
                if (time == 0) {
                    time = this.drawStartTime;
                }
                if (time == 0) {
                    time = SystemClock.uptimeMillis();
                }
                this.record.recordResume(time);
                ActivityLifecycleMonitor.this.notifyListener(this.record);
            }
        }

        public final void logEvent(String event) {
            if (Logger2.debugEnabled) {
                Logger2 logger = Logger2.INSTANCE;
                String message = new StringBuilder(event).append(StringDecoder._se_v1("").intern()).append(this.record.activityRef.get()).toString();
                String tag = StringDecoder._se_v1("").intern();
                logger.d(tag, message);
            }
        }
    }

    public static class ActivityRecord {
        public final String activityName;
        /**
         * Held weakly so that the record does not keep a destroyed activity from being
         * garbage-collected.
         */
        public final WeakReference<Activity> activityRef;
        public boolean stopped = false;
        public boolean drawPending = false;
        /**
         * True until the first measured resume, which goes to firstLaunchDuration rather than to
         * the resume totals.
         */
        public boolean firstResume = true;
        public long firstLaunchDuration = 0;
        public long totalResumeDuration = 0;
        public int resumeCount = 0;
        public long pauseTime = 0;
        public long stopTime = 0;
        public DrawFocusListener focusDrawListener = null;

        public ActivityRecord(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.activityName = activity.getClass().getName();
        }

        public void markStopped() {
            this.stopTime = SystemClock.uptimeMillis();
            this.stopped = true;
            this.drawPending = true;
        }

        /**
         * Example: pause at 1000, stop at 1200, focus at 1800 gives firstLaunchDuration 800. A
         * later stop at 5000 and focus at 5300 then makes resumeCount 1 and totalResumeDuration
         * 300.
         */
        public void recordResume(long time) {
            this.stopped = false;
            this.drawPending = false;
            if (this.firstResume) {
                this.firstResume = false;
                // With no pause stamp, the first cycle is consumed without storing any duration.
                if (this.pauseTime != 0) {
                    this.firstLaunchDuration = time - this.pauseTime;
                    return;
                }
                return;
            }
            long stopTime = this.stopTime;
            // A zero stopTime means no stop has been stamped, so nothing is counted.
            if (stopTime != 0) {
                this.resumeCount++;
                this.totalResumeDuration += time - stopTime;
            }
        }

        @Override
        public String toString() {
            return new StringBuilder(StringDecoder._se_v1("").intern()).append(this.activityName).append(StringDecoder._se_v1("").intern()).append(this.firstLaunchDuration).append(StringDecoder._se_v1("").intern()).append(this.resumeCount).append(StringDecoder._se_v1("").intern()).append(this.totalResumeDuration).append(StringDecoder._se_v1("").intern()).toString();
        }
    }
}
