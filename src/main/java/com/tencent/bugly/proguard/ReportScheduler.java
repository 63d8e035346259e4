/*
 * Drives a recorder that collects performance samples and cuts its running record into tagged
 * reports. start and stop post their work to the main thread. There, startSync creates a recorder
 * on first use: a job-based one when that is preferred and the OS is Android O or newer, otherwise
 * a frame-based one. It starts recording only while the app is in the foreground. A repeating
 * main-thread check flushes the record once the report interval has passed since the last save,
 * and tag changes, going to the background and stopping also flush it. Each flush hands a copy of
 * the record to the listener and restarts recording under the current effective tag.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import app.logging.Logger2;
import app.perf.stats.PerfSample;

public class ReportScheduler implements AppStateListener {
    /**
     * Passed to the recorder when recording starts and replaced by applyConfig; the periodic check
     * takes its interval from AppInfoConfig instead.
     */
    public long reportInterval = 200;
    public BaseRecorder strategy;

    public final SceneChangeListener listener;
    /**
     * Read only in createStrategy, so changing it after a recorder exists does not replace that
     * recorder.
     */
    public boolean preferNewScheduler = false;

    public String userTag = null;
    /**
     * When non-empty, it takes precedence over userTag in getEffectiveTag.
     */
    public String overrideTag = null;
    public boolean started = false;

    public static final String EMPTY = "";
    /**
     * Holds a config that arrived before any recorder existed; createStrategy applies it and then
     * clears it.
     */
    public FrameRateSample pendingConfig = null;
    /**
     * Uptime in milliseconds of the last report handed to the listener; it stays zero until the
     * first report.
     */
    public long lastUpdateTime = 0;

    public ReportScheduler(SceneChangeListener listener) {
        Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.listener = listener;
    }

    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            long reportInterval = AppInfoConfig.getReportInterval();
            // Example: with an interval of 1000 and a last save at 5000, a check at 6200 measures
            // 1200 and flushes, while a check at 5800 measures 800 and does not.
            long timeElapsed = Math.abs(SystemClock.uptimeMillis() - lastUpdateTime);
            if (timeElapsed >= reportInterval) {
                flushRecord(StringDecoder._se_v1("").intern());
            }

            BaseRecorder strategy = ReportScheduler.this.strategy;
            // The check reschedules itself only while recording runs unpaused; after that,
            // onForeground or startSync restart it.
            if (strategy != null && strategy.isRunning() && !strategy.isPaused()) {
                scheduleCheck();
            }
        }
    };

    public void applyConfig(StrategyConfig3 sc) {
        if (sc != null) {
            reportInterval = sc.intervalMillis;
            String scheduler = sc.value;
            // A null scheduler value compares unequal, so preferNewScheduler becomes false.
            preferNewScheduler = StringDecoder._se_v1("").intern().equals(scheduler);
        }
    }

    public void setStrategy(BaseRecorder strategy) {
        this.strategy = strategy;
    }

    public void setConfig(FrameRateSample config) {
        BaseRecorder strategy = this.strategy;
        if (strategy != null) {
            strategy.setConfig(config);
        } else {
            // Kept until createStrategy builds a recorder; a second call made before then replaces
            // the first config.
            pendingConfig = config;
        }
    }

    public void setUserTag(String tag) {
        if (TextUtils.equals(this.userTag, tag)) {
            return;
        }
        this.userTag = tag;
        syncTag();
    }

    public final void syncTag() {
        BaseRecorder strategy = this.strategy;
        if (strategy != null) {
            String localTag = strategy.getRecord().name;
            String effectiveTag = getEffectiveTag();
            // A mismatch between the running record's tag and the effective tag closes the record,
            // and flushRecord restarts it under the new tag; nothing happens while the recorder is
            // not running.
            if (!TextUtils.equals(localTag, effectiveTag)) {
                if (Logger2.verboseEnabled) {
                    Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + localTag + StringDecoder._se_v1("").intern() + effectiveTag);
                }
                flushRecord(StringDecoder._se_v1("").intern());
            }
        }
    }

    public void saveRecord(PerfSample record, String name) {
        // Empty records are dropped without moving lastUpdateTime, so the next check may attempt a
        // flush again.
        if (record.sampleCount <= 0) {
            return;
        }
        // The listener receives a separate PerfSample filled through copyFrom rather than the
        // recorder's own object.
        PerfSample cloned = new PerfSample();
        cloned.copyFrom(record);
        listener.onReport(cloned, name);
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    @SuppressLint("NewApi")
    public final BaseRecorder createStrategy() {
        BaseRecorder strategy = null;
        String tag = StringDecoder._se_v1("").intern();

        // Below Jelly Bean neither branch applies and null is returned; pendingConfig is then kept
        // and startSync starts no recording.
        if (preferNewScheduler && AndroidVersion.isOverO()) {
            strategy = new JobStrategy();
            Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
        } else if (AndroidVersion.isOverJellyBean()) {
            strategy = new FrameRecorder();
            Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
        }

        if (strategy != null) {
            strategy.setConfig(pendingConfig);
            pendingConfig = null;
        }

        return strategy;
    }

    public void flushRecord(String tag) {
        BaseRecorder strategy = this.strategy;
        if (strategy != null && strategy.isRunning()) {
            // The finished record is saved before setTag, so it is reported under the old tag
            // before recording continues under the effective one.
            saveRecord(strategy.getRecord(), tag);
            strategy.setTag(getEffectiveTag());  // Start new record.
        }
    }

    public String getEffectiveTag() {
        String tag = overrideTag;
        if (TextUtils.isEmpty(tag)) {
            tag = userTag;
        }

        // Example: an empty overrideTag together with a null userTag yields the EMPTY constant
        // rather than null.
        return tag == null ? EMPTY : tag;
    }

    public void setOverrideTag(String tag) {
        if (TextUtils.equals(overrideTag, tag)) {
            return;
        }
        overrideTag = tag;
        syncTag();
    }

    public void clearOverrideTag(String tag) {
        // Clears only when the caller names the current override, so a caller holding an outdated
        // tag cannot remove a newer override.
        if (TextUtils.equals(overrideTag, tag)) {
            overrideTag = null;
            syncTag();
        }
    }

    public final void scheduleCheck() {
        long interval = AppInfoConfig.getReportInterval();
        // checkTask is posted only from here, and cancelling it first keeps at most one pending
        // check on the main thread.
        ThreadManager.cancelFromMainThread(checkTask);
        ThreadManager.runInMainThread(checkTask, interval);
    }

    /**
     * The started flag is changed under the object lock, and a second start has no effect until
     * stop runs; the actual work is posted to the main thread.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    startSync();
                }
            }, 0);
        }
    }

    public final void startSync() {
        BaseRecorder localStrategy = this.strategy;
        if (localStrategy == null) {
            localStrategy = createStrategy();
            this.strategy = localStrategy;
        }

        boolean isForeground = Monitor.AppStateHolder.Companion.isForeground(AppContextHolder.getContext());
        if (Logger2.verboseEnabled) {
            Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
                    + (localStrategy == null ? StringDecoder._se_v1("").intern() : localStrategy.isRunning())
                    + StringDecoder._se_v1("").intern() + isForeground);
        }
        // Recording begins only in the foreground, and onForeground can start it later; the check
        // is scheduled in either case.
        if (localStrategy != null && !localStrategy.isRunning() && isForeground) {
            localStrategy.startRecording(getEffectiveTag(), reportInterval);
        }

        scheduleCheck();
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    stopSync();
                }
            }, 0);
        }
    }

    public final void stopSync() {
        BaseRecorder localTracer = this.strategy;
        if (localTracer == null) {
            return;
        }
        if (Logger2.verboseEnabled) {
            Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + localTracer.isRunning()
                    + StringDecoder._se_v1("").intern() + Monitor.AppStateHolder.Companion.isForeground(AppContextHolder.getContext()));
        }
        // The partial record is saved before stopping, so the samples collected so far are still
        // reported.
        if (localTracer.isRunning()) {
            saveRecord(localTracer.getRecord(), StringDecoder._se_v1("").intern());
            localTracer.stopRecording();
        }
    }

    @Override
    public void onBackground() {
        BaseRecorder strategy = this.strategy;
        if (strategy != null && strategy.isRunning()) {
            // After the pause, the check task stops rescheduling itself; the flush that follows
            // reports what was recorded up to this point.
            strategy.pause();
        }
        flushRecord(StringDecoder._se_v1("").intern());
    }

    @Override
    public void onForeground() {
        BaseRecorder localTracker = this.strategy;
        if (localTracker != null && localTracker.isRunning()) {
            // A running but paused recorder is resumed and its check restarted; otherwise
            // startSync may create one and start it.
            localTracker.resume();
            scheduleCheck();
        } else {
            startSync();
        }
    }
}
