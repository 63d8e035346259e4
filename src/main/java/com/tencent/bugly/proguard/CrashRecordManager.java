/*
 * Turns a dump file and a snapshot of process state into a CrashDetailBean for m3_2 reporting,
 * with at most one report in flight. tryReportNativeCrash and processDump claim the processing
 * flag, then run handleCrash. handleCrash builds the bean through prepareCrashDetail, waits for
 * ActivityManager error state and passes the bean on through fillErrorInfo. A FileObserver started
 * by startFileObserver publishes the dump file's timestamp and path into two static volatile
 * fields via saveDumpFile, and prepareCrashDetail polls those fields. handleCrash's finally block
 * clears the fields and the flag, so each report needs a fresh dump, while monitorThread and
 * threadCounter are shared under threadLock.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CrashRecordManager {
    public static final String emptyTagA = "";
    public static final String emptyTagB = "";
    /**
     * Ten seconds, the same bound the dump wait loop in prepareCrashDetail uses; with waitStepMs
     * steps of 100 ms that loop polls at most 100 times.
     */
    public static final int maxWaitMs = 10000;
    public static final int waitStepMs = 100;
    public static CrashRecordManager instance;
    /**
     * Absolute path of the dump copied into dumpDir. saveDumpFile publishes it from the observer
     * or executor thread, and prepareCrashDetail polls it on another thread, so volatile is what
     * makes the write visible there. handleCrash resets it to null in its finally block.
     */
    public static volatile String dumpFilePath;
    /**
     * Timestamp paired with dumpFilePath; -1 means no dump has been recorded yet. saveDumpFile
     * writes it before the path, and readers require both to be set.
     */
    public static volatile long dumpTimestamp = -1L;
    /**
     * buildThreadSummary stops adding samples once twice the builder length reaches this value,
     * which happens at 50688 characters (101376 / 2).
     */
    public static final int maxSummaryBytes = 101376;
    public static final String emptyTagS = "";
    public static final String emptyTagT = "";
    public static final String emptyTagU = "";
    public static final String emptyTagV = "";
    public static final String emptyTagW = "";
    public static final String emptyTagX = "";
    /**
     * The same ten-second window that isWithinCooldown applies between accepted triggers.
     */
    public static final int cooldownMs = 10000;
    /**
     * How long handleCrash lets AnrChecker.waitForErrorProcessInfo wait when the session reports
     * the app in the foreground but AnrChecker finds it is not; in every other case the wait is 0.
     */
    public static final long anrTimeoutMs = 21000L;
    /**
     * True while one report is being handled. Only compareAndSetProcessing flips it, and
     * handleCrash's finally block or processDump's failure paths set it back to false.
     */
    public final AtomicBoolean processing;
    public final Context appContext;
    public final StrategyManager strategyManager;
    public final UserSessionInfo crashConfig;
    public final TaskExecutor taskExecutor;
    public final m3_2 crashReporter;
    public final ActivityManager activityManager;
    /**
     * Guards monitorThread and threadCounter; every read or replacement of monitorThread in this
     * class happens inside synchronized (threadLock).
     */
    public final Object threadLock;
    public LagMonitorThread monitorThread;
    /**
     * Suffix appended to each new monitor thread name. It is incremented after use, so the first
     * thread gets 0.
     */
    public int threadCounter;
    /**
     * Non-null while an observer is considered running, and isObserving reads it.
     * startFileObserver and startLogObserver both assign it, so only one of them can be active at
     * a time.
     */
    public FileObserver fileObserver;
    public boolean enabled = true;
    /**
     * Last timestamp accepted by isWithinCooldown. It starts at 0, so the first current-time
     * timestamp passes.
     */
    public long lastTriggerTime = 0L;
    /**
     * StatsJsonBuilder output captured by initSession. prepareCrashDetail writes it to a file and
     * rebuilds it when it is empty.
     */
    public String sessionId = "";
    /**
     * Holds the main thread's stack string from CrashUtils.getThreadStackString, captured by
     * initSession; prepareCrashDetail captures a fresh one when this is empty.
     */
    public String mainThreadName = "";
    /**
     * Set by initSession and -1 when unset; fillCrashDetail uses it as the bean timestamp when the
     * bean has none.
     */
    public long startTime = -1L;
    /**
     * Directory that receives copied dumps and that startFileObserver watches; setDumpDir may
     * replace it.
     */
    public String dumpDir;

    /**
     * The dump directory comes from NativeCrashHandler.getDumpFilePath, or, when that is blank,
     * from a private app directory created through Context.getDir with mode 0. The config lookup
     * at the end sits in a catch-all, so a failure there leaves AnrChecker.sSkipFallback unchanged
     * instead of aborting construction.
     */
    public CrashRecordManager(Context context, StrategyManager strategyManager, UserSessionInfo config, TaskExecutor taskExecutor,
            h4_2 dbManager, m3_2 reporter, ReportOptions.ReportListener listener) {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        Object threadLockHandle = new Object();
        this.processing = atomicBoolean;
        this.threadLock = threadLockHandle;
        this.appContext = CrashUtils.getAppContext(context);
        this.activityManager = (ActivityManager) this.appContext.getSystemService(StringDecoder.xorDecode("").intern());

        String dumpFilePath = NativeCrashHandler.getDumpFilePath();
        if (CrashUtils.isBlank(dumpFilePath)) {
            this.dumpDir = context.getDir(StringDecoder.xorDecode("").intern(), 0).getAbsolutePath();
        } else {
            this.dumpDir = dumpFilePath;
        }
        this.crashConfig = config;
        this.taskExecutor = taskExecutor;
        this.strategyManager = strategyManager;
        this.crashReporter = reporter;
        try {
            final ReportKeys config2 = ConfigManager.INSTANCE.getConfig().getConfigItem(StringDecoder.xorDecode("").intern());
            // When the config item is a MoneyTextBinder, its flag decides whether handleCrash
            // calls fillErrorInfo even when no process error state was found.
            if (config2 instanceof MoneyTextBinder) {
                AnrChecker.sSkipFallback = ((MoneyTextBinder) config2).getEnableNewAnrScheme();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Called from the anonymous observer in startLogObserver to reach the executor.
     */
    public static TaskExecutor getTaskExecutor(CrashRecordManager manager) {
        return manager.taskExecutor;
    }

    /**
     * Creates the instance on the first call; later calls return that instance and ignore all
     * their arguments.
     */
    public static CrashRecordManager getInstance(Context context, StrategyManager strategyManager, UserSessionInfo crashConfig, TaskExecutor taskExecutor, h4_2 dbManager, m3_2 crashReporter, ReportOptions.ReportListener reportListener) {
        if (instance == null) {
            instance = new CrashRecordManager(context, strategyManager, crashConfig, taskExecutor, dbManager, crashReporter, reportListener);
        }
        return instance;
    }

    public static void recordDumpEventOf(CrashRecordManager manager, long timestamp, String dumpPath) {
        manager.recordDumpEvent(timestamp, dumpPath);
    }

    public static void handleCrashOf(CrashRecordManager manager, CrashDetailBean bean) {
        manager.handleCrash(bean);
    }

    public static void processDumpPath(CrashRecordManager manager, String filePath) {
        manager.processDump(filePath);
    }

    public static boolean matchesDumpFileName(String fileName) {
        return isDumpFileName(fileName);
    }

    public static void touchDumpFilesOf(CrashRecordManager manager) {
        manager.touchDumpFiles();
    }

    /**
     * Both the StringDecoder prefix and the suffix must match. A null name would throw, so
     * startFileObserver's onEvent checks for null before calling this.
     */
    public static boolean isDumpFileName(final String fileName) {
        return fileName.startsWith(StringDecoder.xorDecode("").intern()) && fileName.endsWith(StringDecoder.xorDecode("").intern());
    }

    public static UserSessionInfo getCrashConfig(CrashRecordManager manager) {
        return manager.crashConfig;
    }

    public static synchronized CrashRecordManager getExistingInstance() {
        return instance;
    }

    public static String getDumpDir(CrashRecordManager manager) {
        return manager.dumpDir;
    }

    public synchronized void setDumpDir(String str) {
        this.dumpDir = str;
    }

    public synchronized String getDumpPath() {
        return this.dumpDir;
    }

    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    public boolean isProcessing() {
        return this.processing.get();
    }

    /**
     * Atomically moves the flag from the opposite value to newProcessing, then logs the request
     * and the result. It returns false when the flag already holds that value: with the flag
     * false, a first call with true returns true and a second call with true returns false, so
     * only one caller wins.
     */
    public final boolean compareAndSetProcessing(boolean newProcessing) {
        boolean z = this.processing.compareAndSet(!newProcessing, newProcessing);
        Object[] objArr = new Object[2];
        objArr[0] = Boolean.valueOf(newProcessing);
        objArr[1] = Boolean.valueOf(z);
        LogHelper.debug(StringDecoder.xorDecode("").intern(), objArr);
        return z;
    }

    public synchronized boolean isObserving() {
        return this.fileObserver != null;
    }

    /**
     * Starting also starts the monitor thread, and stopping also stops it; see startFileObserver
     * and stopFileObserver.
     */
    public synchronized void setMonitoring(boolean monitor) {
        if (monitor) {
            startFileObserver();
        } else {
            stopFileObserver();
        }
    }

    /**
     * Logs and writes only on an actual change, so repeated calls with the same value are silent.
     */
    public final synchronized void setEnabled(boolean z) {
        if (this.enabled != z) {
            Object[] objArr = {Boolean.valueOf(z)};
            LogHelper.info(StringDecoder.xorDecode("").intern(), objArr);
            this.enabled = z;
        }
    }

    /**
     * Copies the static dump fields, so the bean carries a dump only after saveDumpFile has
     * published one. Otherwise A is -1 and E is null, and fillCrashDetail later replaces the -1
     * timestamp.
     */
    public CrashDetailBean createBean() {
        CrashDetailBean bean = new CrashDetailBean();
        bean.A = dumpTimestamp;
        bean.E = dumpFilePath;
        return bean;
    }

    /**
     * Captures the baseline that prepareCrashDetail reuses: the start time, the stats JSON when
     * the looper watcher is active, and the main thread stack. Any failure is logged and the
     * method still returns true, keeping whatever fields were set before the failure.
     */
    public boolean initSession() {
        try {
            LogHelper.info(StringDecoder.xorDecode("").intern(), new Object[0]);
            this.startTime = System.currentTimeMillis();
            if (LooperWatcherManager.getInstance().isWatching()) {
                this.sessionId = new StatsJsonBuilder(LooperWatcherManager.getInstance().getWatcher(), ReportCache.getInstance()).toJsonString();
                LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
            }
            this.mainThreadName = CrashUtils.getThreadStackString(Looper.getMainLooper().getThread());
        } catch (Throwable th) {
            LogHelper.error(th);
        }
        return true;
    }

    /**
     * Restores the unset markers that fillCrashDetail and prepareCrashDetail test for.
     */
    public boolean resetState() {
        this.startTime = -1;
        this.mainThreadName = "";
        this.sessionId = "";
        return true;
    }

    /**
     * The observer should run only when this manager is enabled and, if a StrategyManager exists,
     * its strategy has crashReportEnabled. Monitoring is toggled only when that result differs
     * from isObserving. For example, enabled true with the strategy false stops a running
     * observer, and both true with no observer starts one.
     */
    public void updateEnabledState(boolean z) {
        setEnabled(z);
        boolean enabled = isEnabled();
        StrategyManager existingInstance = StrategyManager.getExistingInstance();
        if (existingInstance != null) {
            enabled = enabled && existingInstance.getStrategy().crashReportEnabled;
        }
        if (enabled != isObserving()) {
            Object[] objArr = new Object[1];
            objArr[0] = Boolean.valueOf(enabled);
            LogHelper.info(StringDecoder.xorDecode("").intern(), objArr);
            setMonitoring(enabled);
        }
    }

    /**
     * Only logs; the strategy contents are not used here.
     */
    public synchronized void onStrategyUpdate(StrategyBean p0) {
        LogHelper.warn(StringDecoder.xorDecode("").intern(), new Object[0]);
    }

    /**
     * The gates run cheapest first: an in-flight report, then AnrChecker.shouldReportAnr, then the
     * cooldown. isWithinCooldown records the timestamp when it returns false, so the cooldown
     * restarts even if the flag claim below then fails. Returns true only when this call claimed
     * the flag; handleCrash on the executor releases it in its finally block.
     */
    public boolean tryReportNativeCrash() {

        if (isProcessing()) {
            LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
            return false;
        }
        if (!AnrChecker.shouldReportAnr(this.activityManager)) {
            LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
            return false;
        }
        if (isWithinCooldown(System.currentTimeMillis())) {
            return false;
        }
        boolean startProcessing = compareAndSetProcessing(true);

        if (startProcessing) {
            NativeCrashHandler.getInstance().recordProcessingState(StringDecoder.xorDecode("").intern(), ProcessStates.ProcessingState.START_PROCESSING.ordinal());
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {

                    // The foreground and background paths differ only in whether resendSigquit
                    // runs before or after handleCrash.
                    if (crashConfig.isAppForeground()) {
                        LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
                        NativeCrashHandler.getInstance().resendSigquit();
                        handleCrash((CrashDetailBean) null);
                        LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern(), new Object[0]);
                        return;
                    }
                    LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
                    handleCrash((CrashDetailBean) null);
                    LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern(), new Object[0]);
                    NativeCrashHandler.getInstance().resendSigquit();
                }
            });
        }
        return startProcessing;
    }

    /**
     * A null or empty path, a missing file, a directory, or a file of 50 bytes or fewer all count
     * as no dump.
     */
    public final boolean isValidDumpFile(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        File dumpFile = new File(str);
        return dumpFile.exists() && dumpFile.isFile() && dumpFile.length() > 50;
    }

    /**
     * Entry point for files seen by startLogObserver, and it does nothing if another report holds
     * the flag. The timestamp comes from jh.a's parse result, or from the current time when
     * parsing fails or gives -1. recordDumpEvent publishes the static dump fields before
     * createBean reads them, and handleCrash then releases the flag.
     */
    public final void processDump(String filePath) {
        boolean success = compareAndSetProcessing(true);
        try {
            if (success) {
                LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
                jh.c_2 parseResult = jh.a(filePath, false);
                long dumpTimestamp2 = parseResult != null ? parseResult.c : -1;
                if (dumpTimestamp2 == -1) {
                    LogHelper.log(LogState.WARN, StringDecoder.xorDecode("").intern(), new Object[0]);
                    dumpTimestamp2 = System.currentTimeMillis();
                }
                // A dump within ten seconds of the last accepted trigger is dropped.
                if (!isWithinCooldown(dumpTimestamp2)) {
                    NativeCrashHandler.getInstance().recordProcessingState(StringDecoder.xorDecode("").intern(), ProcessStates.ProcessingState.START_PROCESSING.ordinal());
                    recordDumpEvent(dumpTimestamp2, filePath);
                    CrashDetailBean bean = createBean();
                    this.crashReporter.i(bean);
                    NativeCrashHandler.getInstance().modifyProcessingState(ProcessStates.ProcessingState.REPORTING.ordinal(), true);
                    handleCrash(bean);
                } else {
                    // handleCrash, which clears the flag, is not reached
                    compareAndSetProcessing(false);
                }
            }
        } catch (Throwable th) {
            // Releases the flag only when this call claimed it, so a failure cannot clear another
            // report's claim.
            if (success) {
                compareAndSetProcessing(false);
            }
            if (!LogHelper.warnThrowable(th)) {
                th.printStackTrace();
            }
            Object[] objArr = {th.getClass().toString()};
            LogHelper.log(LogState.ERROR, StringDecoder.xorDecode("").intern(), objArr);
        }
    }

    /**
     * Compares by absolute difference, so timestamps up to ten seconds before or after the last
     * accepted one are rejected. With lastTriggerTime at 50000, a timestamp of 58000 gives 8000
     * and returns true, leaving 50000; 61000 gives 11000, returns false and stores 61000.
     */
    public final boolean isWithinCooldown(final long timestamp) {
        if (Math.abs(timestamp - this.lastTriggerTime) < 10000L) {
            LogHelper.warn(StringDecoder.xorDecode("").intern(), 10000);
            return true;
        }
        this.lastTriggerTime = timestamp;
        return false;
    }

    /**
     * Deletes dump files in the dump directory that are older than the retention window.
     */
    public final void touchDumpFiles() {
        // The cutoff is the current time plus n3_2.D minus CrashUtils.getDayStartMillis. The same
        // cutoff goes to all four calls, each with its own prefix and suffix pair inside dumpDir.
        long cleanupTime = System.currentTimeMillis() + n3_2.D - CrashUtils.getDayStartMillis();
        String suffix = StringDecoder.xorDecode("").intern();
        TraceFileUtils.deleteOverdueFiles(
                this.dumpDir, StringDecoder.xorDecode("").intern(), suffix, cleanupTime);
        TraceFileUtils.deleteOverdueFiles(
                this.dumpDir, StringDecoder.xorDecode("").intern(), suffix, cleanupTime);
        String prefix = StringDecoder.xorDecode("").intern();
        TraceFileUtils.deleteOverdueFiles(
                this.dumpDir, prefix, suffix, cleanupTime);
        TraceFileUtils.deleteOverdueFiles(
                this.dumpDir, prefix, StringDecoder.xorDecode("").intern(), cleanupTime);
    }

    /**
     * Replaces the monitor thread only when none exists or the old one has died. The new thread is
     * always created and named, but startMonitor runs only when the session has ANR enabled, and
     * sampling is set from the same flag.
     */
    public final void startMonitorThread() {
        String threadName = StringDecoder.xorDecode("").intern();
        synchronized (this.threadLock) {
            if (this.monitorThread == null || !this.monitorThread.isAlive()) {
                this.monitorThread = new LagMonitorThread();
                this.monitorThread.setSampling(this.crashConfig.isAnrEnabled());
                int i2 = this.threadCounter;

                this.threadCounter = i2 + 1;
                this.monitorThread.setName(new StringBuilder(threadName).append(i2).toString());
                if (this.crashConfig.isAnrEnabled()) {
                    this.monitorThread.startMonitor();
                }
            }
        }
    }

    /**
     * There are three outcomes: if already observing it only logs, an empty dumpDir does nothing,
     * and otherwise the monitor thread starts and dumpDir is watched. Mask 8 is
     * FileObserver.CLOSE_WRITE, so events fire once a writer closes a file.
     */
    public final synchronized void startFileObserver() {
        if (isObserving()) {
            Object[] objArr = new Object[0];
            LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr);
        } else if (TextUtils.isEmpty(this.dumpDir)) {
        } else {
            startMonitorThread();

            this.fileObserver = new FileObserver(this.dumpDir, 8) {
                @Override
                public void onEvent(int event, String path) {

                    // onEvent runs on the FileObserver thread; a null path means the event carries
                    // no file name.
                    if (path == null) {
                        return;
                    }
                    Object[] objArr = new Object[2];
                    objArr[0] = getDumpDir(CrashRecordManager.this);
                    objArr[1] = path;
                    LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr);
                    // Only dump-named files matter, and only while a report holds the processing
                    // flag; other events are logged and dropped. An accepted file takes its
                    // timestamp from its name and is published through recordDumpEvent for
                    // prepareCrashDetail's wait loop.
                    if (!CrashRecordManager.isDumpFileName(path)) {
                        Object[] objArr2 = new Object[0];
                        LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern(), objArr2);
                    } else if (!CrashRecordManager.this.isProcessing()) {
                        Object[] objArr3 = new Object[0];
                        LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern(), objArr3);
                    } else {
                        long timestamp = TraceFileUtils.extractTimestamp(path, StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
                        recordDumpEvent(timestamp, CrashRecordManager.this.dumpDir + StringDecoder.xorDecode("").intern() + path);
                    }

                }
            };

            // If startWatching throws, fileObserver goes back to null, so isObserving reports
            // false and a later start can retry.
            try {
                this.fileObserver.startWatching();
                Object[] objArr2 = new Object[1];
                objArr2[0] = this.dumpDir;
                LogHelper.info(StringDecoder.xorDecode("").intern(), objArr2);
                // Old dump files are cleaned up on the executor only after watching has started.
                this.taskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        CrashRecordManager.touchDumpFilesOf(CrashRecordManager.this);
                    }
                });
            } catch (Throwable th) {
                this.fileObserver = null;
                Object[] objArr3 = new Object[0];
                LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr3);
                if (!LogHelper.logThrowable(LogState.WARN, th)) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Watches a fixed directory given by StringDecoder instead of dumpDir, and does not start the
     * monitor thread. It shares fileObserver with startFileObserver, so it refuses to start while
     * either observer is active.
     */
    public synchronized void startLogObserver() {
        if (isObserving()) {
            Object[] objArr = new Object[0];
            LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr);
            return;
        }
        this.fileObserver = new FileObserver(StringDecoder.xorDecode("").intern(), 8) {
            @Override
            public void onEvent(int event, String fileName) {
                if (fileName == null) {
                    return;
                }

                final String path = StringDecoder.xorDecode("").intern().concat(fileName);
                Object[] objArr = new Object[1];
                objArr[0] = path;
                LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr);
                // Files whose full path lacks the StringDecoder marker are logged and skipped.
                if (!path.contains(StringDecoder.xorDecode("").intern())) {
                    Object[] objArr2 = new Object[1];
                    objArr2[0] = path;
                    LogHelper.log(LogState.WARN, StringDecoder.xorDecode("").intern(), objArr2);
                    return;
                }
                // Matches go to the executor because processDump can block: handleCrash waits up
                // to ten seconds for a published dump and may also wait for process error state.
                CrashRecordManager.getTaskExecutor(CrashRecordManager.this).execute(new Runnable() {

                    @Override
                    public void run() {
                        CrashRecordManager.processDumpPath(CrashRecordManager.this, path);
                    }
                });

            }
        };

        try {
            this.fileObserver.startWatching();
            Object[] objArr2 = new Object[0];
            LogHelper.info(StringDecoder.xorDecode("").intern(), objArr2);
            this.taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    CrashRecordManager.touchDumpFilesOf(CrashRecordManager.this);
                }
            });
        } catch (Throwable th) {
            this.fileObserver = null;
            Object[] objArr3 = new Object[0];
            LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr3);
            if (!LogHelper.logThrowable(LogState.WARN, th)) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Stops and forgets the monitor thread under threadLock, so a later startMonitorThread creates
     * a new one.
     */
    public final void stopMonitorThread() {
        synchronized (this.threadLock) {
            if (this.monitorThread != null) {
                this.monitorThread.stopThread();
                this.monitorThread = null;
            }
        }
    }

    /**
     * Stops the monitor thread before the observer. If stopWatching throws, fileObserver stays
     * set, so isObserving keeps returning true.
     */
    public final synchronized void stopFileObserver() {
        if (!isObserving()) {
            Object[] objArr = {};
            LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr);
            return;
        }
        stopMonitorThread();
        Object[] objArr2 = {};
        LogHelper.info(StringDecoder.xorDecode("").intern(), objArr2);

        try {
            this.fileObserver.stopWatching();
            this.fileObserver = null;
            LogState logState = LogState.WARN;
            String tag = StringDecoder.xorDecode("").intern();
            Object[] objArr3 = {};
            LogHelper.log(logState, tag, objArr3);
        } catch (Throwable th) {
            LogHelper.log(LogState.WARN, StringDecoder.xorDecode("").intern(), new Object[0]);
            if (!LogHelper.logThrowable(LogState.WARN, th)) {
                th.printStackTrace();
            }
        }

    }

    /**
     * Same as stopFileObserver, except that the monitor thread is left as it is.
     */
    public synchronized void stopFileObserverQuietly() {
        if (!isObserving()) {
            Object[] logArgs = new Object[0];
            LogHelper.warn(StringDecoder.xorDecode("").intern(), logArgs);
            return;
        }

        try {
            this.fileObserver.stopWatching();
            this.fileObserver = null;
            LogHelper.warn(StringDecoder.xorDecode("").intern());
        } catch (Throwable stopError) {
            Object[] logArgs2 = new Object[0];
            LogHelper.warn(StringDecoder.xorDecode("").intern(), logArgs2);
            if (!LogHelper.logThrowable(LogState.WARN, stopError)) {
                stopError.printStackTrace();
            }
        }
    }

    /**
     * Blocks the calling thread for up to 30 rounds of 5000 ms, about 150 seconds, logging round
     * numbers 1 to 30. Any throwable ends the wait early.
     */
    public void waitForLaunch() {
        for (int i2 = 0; i2 < 30; i2++) {
            try {
                Object[] logArgs = new Object[1];
                logArgs[0] = Integer.valueOf(i2 + 1);
                LogHelper.info(StringDecoder.xorDecode("").intern(), logArgs);
                CrashUtils.sleepQuietly(5000);
            } catch (Throwable logError) {
                if (!LogHelper.warnThrowable(logError)) {
                    logError.printStackTrace();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Builds the bean in stages, reports each stage to NativeCrashHandler as a processing state,
     * and passes the bean to crashReporter.i after most stages. It returns null only when
     * fillCrashDetail fails. Otherwise it returns a bean that may still lack a dump if none is
     * published within the wait.
     */
    public final CrashDetailBean prepareCrashDetail(CrashDetailBean crashBean) {

        NativeCrashHandler.getInstance().modifyProcessingState(ProcessStates.ProcessingState.COLLECTING_PRIMARY.ordinal(), false);
        // Prefers the stack captured by initSession; the COLLECTING_PROCESS_INFO state below
        // records whether a non-empty stack was obtained.
        String mainThreadStack = this.mainThreadName;
        if (TextUtils.isEmpty(mainThreadStack)) {
            mainThreadStack = CrashUtils.getThreadStackString(Looper.getMainLooper().getThread());
        }
        NativeCrashHandler.getInstance().modifyProcessingState(ProcessStates.ProcessingState.COLLECTING_PROCESS_INFO.ordinal(), false, mainThreadStack.length() > 0);
        CrashDetailBean bean = fillCrashDetail(mainThreadStack, crashBean);
        if (bean == null) {
            Object[] objArr = new Object[0];
            LogHelper.error(StringDecoder.xorDecode("").intern(), objArr);
            return null;
        }
        // Runtime stats cover the 60 seconds before the bean time; with A = 1000000 the window is
        // 940000 to 1000000.
        RuntimeStatsCollector collector = RuntimeStatsCollector.InstanceHolder.instance;
        long j = bean.A;

        JSONObject jsonObject = collector.toJsonBetween(j - 60000, j);
        if (jsonObject != null) {
            bean.q0 = jsonObject.toString();
        }
        this.crashReporter.i(bean);

        NativeCrashHandler.getInstance().modifyProcessingState(ProcessStates.ProcessingState.SNAPSHOT_READY.ordinal(), true);
        // This must run before fillErrorInfo, which puts into the e0 map that fillDeviceInfo
        // creates.
        fillDeviceInfo(bean);
        this.crashReporter.i(bean);
        try {
            // Writes the stats JSON to a fixed file under a ReportCounter path, creating the
            // directory and file if needed; the JSON is rebuilt when initSession left none.
            // LOG_ATTACHED is set only for non-empty JSON, and any I/O failure is logged while the
            // report continues.
            if (LooperWatcherManager.getInstance().isWatching()) {
                String sessionId = this.sessionId;
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = new StatsJsonBuilder(LooperWatcherManager.getInstance().getWatcher(), ReportCache.getInstance()).toJsonString();
                }
                LogHelper.debug(StringDecoder.xorDecode("").intern());
                File anrDir = new File(ReportCounter.getInstance().buildFilePath(this.appContext, StringDecoder.xorDecode("").intern(), UserSessionInfo.defaultId) + File.separator);
                if (!anrDir.exists()) {
                    anrDir.mkdirs();
                }
                File anrFile = new File(anrDir, StringDecoder.xorDecode("").intern());
                if (!anrFile.exists()) {
                    anrFile.createNewFile();
                }
                TraceFileUtils.writeToFile(anrFile, sessionId, Integer.MAX_VALUE, false);
                if (!TextUtils.isEmpty(sessionId)) {
                    NativeCrashHandler.getInstance().modifyAttachmentState(ProcessStates.AttachmentState.LOG_ATTACHED.ordinal());
                }
            }
        } catch (Throwable logError) {
            LogHelper.error(logError);
        }
        NativeCrashHandler.getInstance().modifyProcessingState(ProcessStates.ProcessingState.ATTACHMENTS_READY.ordinal(), false);

        // wait until the file observer has recorded the dump file
        int waited = 0;
        // waited counts only sleep time, so wall-clock time can exceed ten seconds. On success the
        // published pair overrides the bean's timestamp and path. On timeout both keep their
        // earlier values.
        while (true) {
            if (waited >= 10000) {
                break;
            }
            if (dumpTimestamp != -1 && dumpFilePath != null) {
                bean.A = dumpTimestamp;
                bean.E = dumpFilePath;
                this.crashReporter.i(bean);
                // DUMP_ATTACHED needs a file larger than 50 bytes, not just a published path.
                if (isValidDumpFile(dumpFilePath)) {
                    NativeCrashHandler.getInstance().modifyAttachmentState(ProcessStates.AttachmentState.DUMP_ATTACHED.ordinal());
                }
                break;
            } else {
                CrashUtils.sleepQuietly(100);
                waited += 100;
            }
        }
        this.crashReporter.i(bean);

        String nowString = CrashUtils.nowAsString();
        String processName = bean.J;
        String crashReason = bean.z;
        // Hands the current time, the process name and the reason string to m3_2.a together with
        // the bean.
        m3_2.a(StringDecoder.xorDecode("").intern(), nowString, processName, StringDecoder.xorDecode("").intern(), crashReason, bean);

        bean.I = CrashUtils.getAllThreadStacksSafe(this.crashConfig.isAnrEnabled(), n3_2.B, false, true);
        String nativeCrashLog = CrashUtils.readNativeCrashLog(this.appContext, NativeCrashHandler.getInstance());
        bean.k0 = nativeCrashLog;
        // STACK_ATTACHED is set only when the native crash log has at least 50 characters.
        if (nativeCrashLog != null && nativeCrashLog.length() >= 50) {
            NativeCrashHandler.getInstance().modifyAttachmentState(ProcessStates.AttachmentState.STACK_ATTACHED.ordinal());
        }

        CrashJsonUtil.addBeanInfo(bean);
        this.crashReporter.i(bean);
        // H is set after the last crashReporter.i call in this method.
        bean.H = BuglyCustomLog.getLogBytes();
        return bean;
    }

    /**
     * Returns null only if a throwable occurs, and a null input is replaced by a new bean. The
     * timestamp comes from an existing non-negative A, then startTime, then the current time, so a
     * bean from createBean with no dump (A = -1) falls back. c is fixed at 3, and z is the stack
     * string or a StringDecoder fallback when the stack is empty.
     */
    public CrashDetailBean fillCrashDetail(String str, CrashDetailBean crashDetailBean) {
        try {
            if (crashDetailBean == null) {
                crashDetailBean = new CrashDetailBean();
            }
            if (crashDetailBean.A < 0) {
                if (this.startTime != -1) {
                    crashDetailBean.A = this.startTime;
                } else {
                    crashDetailBean.A = System.currentTimeMillis();
                }
            }
            crashDetailBean.c = 3;
            crashDetailBean.w = StringDecoder.xorDecode("").intern();
            crashDetailBean.z = TextUtils.isEmpty(str) ? StringDecoder.xorDecode("").intern() : str;
            crashDetailBean.J = this.crashConfig.processName;
            crashDetailBean.l = this.crashConfig.versionName;
            // EXTRA_ATTACHED is set only when the StartedActivities list is non-empty.
            List foregroundApps = StartedActivities.d_2.b.j();
            crashDetailBean.p = foregroundApps;
            if (foregroundApps != null && !foregroundApps.isEmpty()) {
                NativeCrashHandler.getInstance().modifyAttachmentState(ProcessStates.AttachmentState.EXTRA_ATTACHED.ordinal());
            }
            return crashDetailBean;
        } catch (Throwable th) {
            LogHelper.error(th);
            return null;
        }
    }

    /**
     * Returns a StringDecoder constant for a null or empty list. Otherwise each sample adds its
     * tag, its message and its signed offset from timestamp: delta <= 0 picks one sign, delta > 0
     * the other, and the magnitude is printed. With timestamp 1000, a sample at 900 gives delta
     * -100 and prints 100 with the first sign.
     */
    public final String buildThreadSummary(List<MessageRecord> samples, long timestamp) {
        if (samples != null && !samples.isEmpty()) {
            StringBuilder builder = new StringBuilder(4096);
            builder.append(StringDecoder.xorDecode("").intern());
            for (int i = 0; i < samples.size(); i++) {
                MessageRecord sample = samples.get(i);
                builder.append(StringDecoder.xorDecode("").intern());
                builder.append(sample.getTag());
                String separator = StringDecoder.xorDecode("").intern();
                builder.append(separator);
                long delta = sample.getTimestamp() - timestamp;
                String sign = delta <= 0L ? StringDecoder.xorDecode("").intern()
                        : StringDecoder.xorDecode("").intern();
                builder.append(StringDecoder.xorDecode("").intern());
                builder.append(sign);
                builder.append(StringDecoder.xorDecode("").intern());
                builder.append(Math.abs(delta));
                builder.append(StringDecoder.xorDecode("").intern());
                builder.append(sample.getMessage());
                builder.append(separator);
                // The size check follows the append, so the sample that crosses 50688 characters
                // is kept. The output can therefore exceed the limit by one sample plus the
                // closing text.
                if (builder.length() * 2 >= maxSummaryBytes) {
                    break;
                }
            }
            return builder.append(StringDecoder.xorDecode("").intern()).toString();
        }
        return StringDecoder.xorDecode("").intern();
    }

    /**
     * Copies memory, storage, session and patch data into the bean. A throwable is logged, and
     * every field set before it stays in place.
     */
    public void fillDeviceInfo(CrashDetailBean crashDetailBean) {
        try {
            crashDetailBean.L = RomInfoProvider.getMemTotalFromProc();
            crashDetailBean.M = RomInfoProvider.getDataAvailable();
            crashDetailBean.N = RomInfoProvider.getAvailableExternalStorage();
            crashDetailBean.O = this.crashConfig.getRamTotal();
            crashDetailBean.P = this.crashConfig.getRomTotal();
            crashDetailBean.Q = this.crashConfig.getDiskTotal();
            crashDetailBean.R = RomInfoProvider.getProcessPss(this.appContext);
            crashDetailBean.S = RomInfoProvider.getProcValue();
            crashDetailBean.T = RomInfoProvider.getUsedMemory();
            crashDetailBean.U = RomInfoProvider.getMaxMemory();
            crashDetailBean.V = RomInfoProvider.getTotalMemory();
            crashDetailBean.k = this.crashConfig.defaultName;
            crashDetailBean.m = this.crashConfig.alias;
            crashDetailBean.n = this.crashConfig.getAppChannel();
            crashDetailBean.h = this.crashConfig.firstLaunch;
            crashDetailBean.o = this.crashConfig.getDeviceRevisionValue();

            crashDetailBean.v = this.crashConfig.getSessionTag();
            crashDetailBean.j = this.crashConfig.getOrCreateAppId();
            crashDetailBean.i = this.crashConfig.getSdkId();

            // fillErrorInfo later puts the long error message into this map.
            crashDetailBean.e0 = new HashMap<>();

            // y is z up to the first occurrence of a StringDecoder marker, but only when that
            // marker sits after index 0. A missing marker, a marker at index 0 or a null z gives a
            // fixed StringDecoder value. D hashes z's bytes in the default charset.
            int divIndex = crashDetailBean.z != null ? crashDetailBean.z.indexOf(StringDecoder.xorDecode("").intern()) : -1;
            crashDetailBean.y = divIndex > 0 ? crashDetailBean.z.substring(0, divIndex) : StringDecoder.xorDecode("").intern();
            if (crashDetailBean.z != null) {
                crashDetailBean.D = CrashUtils.hashBytesHex(crashDetailBean.z.getBytes());
            }
            crashDetailBean.K = StringDecoder.xorDecode("").intern();
            crashDetailBean.W = this.crashConfig.getDataVersion();

            crashDetailBean.q = this.crashConfig.getPluginsCopy();
            crashDetailBean.r = this.crashConfig.getAllPlugins();
            crashDetailBean.a0 = String.valueOf(this.crashConfig.getRooted());
            crashDetailBean.b0 = this.crashConfig.startTimestamp;
            crashDetailBean.c0 = this.crashConfig.isAppForeground();
            crashDetailBean.f0 = this.crashConfig.getStatusCode();
            crashDetailBean.g0 = this.crashConfig.getForegroundState();
            crashDetailBean.h0 = this.crashConfig.getCacheMap();
            crashDetailBean.i0 = this.crashConfig.getExtraMap();

            crashDetailBean.m0 = HotPatchManager.getInstance().getPatchId();
            crashDetailBean.n0 = HotPatchManager.getInstance().getPatchVersion();

        } catch (Throwable th) {
            if (!LogHelper.warnThrowable(th)) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Logs, then copies the dump and publishes the static pair through saveDumpFile.
     */
    public final void recordDumpEvent(final long timestamp, final String dumpPath) {
        Object[] objArr = new Object[1];
        objArr[0] = Long.valueOf(timestamp);
        LogHelper.debug(StringDecoder.xorDecode("").intern(), objArr);
        saveDumpFile(dumpPath, timestamp);
    }

    /**
     * An empty or missing source only logs, so nothing is published and prepareCrashDetail waits
     * its full ten seconds. The destination inside dumpDir is named from a prefix, the timestamp
     * and a suffix.
     */
    public final void saveDumpFile(String str, long timestamp) {
        LogHelper.debug(StringDecoder.xorDecode("").intern(), str);
        if (TextUtils.isEmpty(str) || !new File(str).exists()) {
            Object[] objArr4 = {};
            LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern(), objArr4);
            return;
        }
        File dumpFile = new File(this.dumpDir, new StringBuilder(StringDecoder.xorDecode("").intern()).append(timestamp).append(StringDecoder.xorDecode("").intern()).toString());

        LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern(), new Object[0]);
        // Sources with a given StringDecoder prefix are rewritten through writeDumpReport, using
        // AppInfoUtil.readProcLine for this pid. Other sources are moved with renameTo, whose
        // false result is only logged. The pair below is published either way.
        if (str.startsWith(StringDecoder.xorDecode("").intern())) {
            Object[] objArr2 = {Boolean.valueOf(writeDumpReport(str, dumpFile.getAbsolutePath(), AppInfoUtil.readProcLine(android.os.Process.myPid())))};
            LogHelper.log(LogState.INFO, StringDecoder.xorDecode("").intern(), objArr2);
        } else {
            Object[] objArr3 = {Boolean.valueOf(new File(str).renameTo(dumpFile))};
            LogHelper.log(LogState.INFO, StringDecoder.xorDecode("").intern(), objArr3);
        }
        // Stacks collected by the monitor thread are appended to the destination, not written over
        // it, as a summary relative to the dump timestamp.
        List<MessageRecord> stacks = null;
        synchronized (this.threadLock) {
            if (this.monitorThread != null) {
                stacks = this.monitorThread.collectStacks();
            }
        }
        if (stacks != null) {
            String head = buildThreadSummary(stacks, timestamp);
            LogHelper.log(LogState.DEBUG, StringDecoder.xorDecode("").intern());
            TraceFileUtils.writeToFile(dumpFile, head, Integer.MAX_VALUE, true);
        }
        // The timestamp is published before the path, and the wait loop needs both, so once the
        // path is visible the timestamp is already set.
        dumpTimestamp = timestamp;
        dumpFilePath = dumpFile.getAbsolutePath();
    }

    /**
     * Parses str3 with jh.a, using the source path str, and rewrites each entry holding at least
     * three values as one line: values[2], values[0], values[1], with separators between them. The
     * main-key entry goes first, the rest follow map iteration order, and short or null entries
     * are skipped. Returns false when parsing yields nothing; otherwise it returns the result of
     * writeToFileWithLimit with a limit of twice the text length.
     */
    public boolean writeDumpReport(String str, String str2, String str3) {
        jh.c_2 parseResult = jh.a(str3, str, true);
        if (parseResult == null || parseResult.d == null || parseResult.d.isEmpty()) {
            LogHelper.error(StringDecoder.xorDecode("").intern(), str3);
            return false;
        }
        StringBuilder sb = new StringBuilder(1024);
        Map entries = parseResult.d;
        String mainKey = StringDecoder.xorDecode("").intern();
        String[] strArr = (String[]) entries.get(mainKey);
        String lineEnd = StringDecoder.xorDecode("").intern();
        String sepAfterFirst = StringDecoder.xorDecode("").intern();
        String sepAfterName = StringDecoder.xorDecode("").intern();
        if (strArr != null && strArr.length >= 3) {
            sb.append(StringDecoder.xorDecode("").intern());
            sb.append(strArr[2]);
            sb.append(sepAfterName);
            sb.append(strArr[0]);
            sb.append(sepAfterFirst);
            sb.append(strArr[1]);
            sb.append(lineEnd);
        }
        for (Object item : entries.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (((String) entry.getKey()).equals(mainKey) || entry.getValue() == null
                    || ((String[]) entry.getValue()).length < 3) {
                continue;
            }
            String[] values = (String[]) entry.getValue();
            sb.append(StringDecoder.xorDecode("").intern());
            sb.append((String) entry.getKey());
            sb.append(StringDecoder.xorDecode("").intern());
            sb.append(values[2]);
            sb.append(sepAfterName);
            sb.append(values[0]);
            sb.append(sepAfterFirst);
            sb.append(values[1]);
            sb.append(lineEnd);
        }
        return TraceFileUtils.writeToFileWithLimit(str2, sb.toString(), sb.length() * 2);
    }

    /**
     * Stops monitor sampling, builds the bean, then waits for ActivityManager error state. The
     * wait is 21 seconds only when the session says foreground but AnrChecker says otherwise, and
     * 0 in every other case. fillErrorInfo runs when state was found or sSkipFallback is set, and
     * the monitor thread is then paused.
     */
    public final void handleCrash(final CrashDetailBean crashDetail) {
        try {
            synchronized (this.threadLock) {
                if (this.monitorThread != null) {
                    LogHelper.debug(StringDecoder.xorDecode("").intern());
                    this.monitorThread.stopMonitor();
                }
            }
            CrashDetailBean bean = prepareCrashDetail(crashDetail);
            NativeCrashHandler.getInstance().saveAdditionalAttachmentPaths(StringDecoder.xorDecode("").intern());
            NativeCrashHandler.getInstance().getNativeProcessInfo(StringDecoder.xorDecode("").intern());
            NativeCrashHandler.getInstance().modifyProcessingState(ProcessStates.ProcessingState.ERROR_STATE_FETCH.ordinal(), false);
            ActivityManager.ProcessErrorStateInfo errorState = this.crashConfig.isAppForeground() && !AnrChecker.isAppInForeground(this.appContext)
                    ? AnrChecker.waitForErrorProcessInfo(this.activityManager, anrTimeoutMs)
                    : AnrChecker.waitForErrorProcessInfo(this.activityManager, 0L);
            if (errorState != null || AnrChecker.sSkipFallback) {
                fillErrorInfo(bean, errorState);
                synchronized (this.threadLock) {
                    if (this.monitorThread != null) {
                        LogHelper.debug(StringDecoder.xorDecode("").intern());
                        this.monitorThread.setPaused(true);
                    }
                }
            } else {
                LogHelper.debug("");
            }
        } catch (Throwable logError) {
            LogHelper.error(logError);
        } finally {
            // Runs on every path: it clears the published dump, so the next report waits for a new
            // one, and it releases the processing flag claimed by tryReportNativeCrash or
            // processDump.
            dumpFilePath = null;
            dumpTimestamp = -1;
            compareAndSetProcessing(false);
        }
    }

    /**
     * A null bean, which prepareCrashDetail returns on failure, only logs and skips
     * crashReporter.g. A null errorInfo gives a StringDecoder fallback for the short message and
     * an empty long message.
     */
    public final void fillErrorInfo(CrashDetailBean bean, ActivityManager.ProcessErrorStateInfo errorInfo) {

        if (bean == null) {
            LogHelper.error(StringDecoder.xorDecode("").intern(), new Object[0]);
            return;
        } else {
            bean.x = errorInfo == null ? StringDecoder.xorDecode("").intern() : errorInfo.shortMsg;
            String stackTrace = errorInfo == null ? "" : errorInfo.longMsg;
            bean.e0.put(StringDecoder.xorDecode("").intern(), stackTrace);

            // ERROR_ATTACHED needs a long message of at least 50 characters.
            if (stackTrace != null && stackTrace.length() >= 50) {
                NativeCrashHandler.getInstance().modifyAttachmentState(ProcessStates.AttachmentState.ERROR_ATTACHED.ordinal());
            }

            // Only the log level depends on whether b is negative.
            if (bean.b >= 0) {
                Object[] objArr = new Object[0];
                LogHelper.info(StringDecoder.xorDecode("").intern(), objArr);
            } else {
                Object[] objArr2 = new Object[0];
                LogHelper.warn(StringDecoder.xorDecode("").intern(), objArr2);
            }


            // allowUpload is false when the device reports low memory. If crashReporter.a with
            // that flag returns false, a second call with 3000 and true follows before
            // crashReporter.g.
            boolean allowUpload = !RomInfoProvider.isLowMemory(this.appContext);

            if (!this.crashReporter.a(bean, allowUpload)) {
                this.crashReporter.a(bean, 3000, true);
            }
        }
        this.crashReporter.g(bean);
    }

}
