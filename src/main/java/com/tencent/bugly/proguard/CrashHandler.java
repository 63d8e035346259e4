/*
 * Installs itself as the JVM default uncaught-exception handler and turns each crash, or a caught
 * exception passed to handleException, into a CrashDetailBean that it fills with exception, app,
 * system and attachment data and hands to the crash reporter. enable and disable chain with
 * whatever handler was installed before, and onStrategyChanged switches between them when the
 * strategy's crash-report flag differs from enabled. On an uncaught crash, handleException builds
 * and records the report, waits for any OOM heap dump, then passes the crash on. Exceptions
 * matched by the ignore configuration on a looper thread are instead absorbed by re-entering
 * Looper.loop. The static lock serialises crash handling across threads.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.HprofFileIUtil;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Upper bound on net installs by enable; once registerCount reaches 10, further enable calls
     * only log and return.
     */
    public static final int MAX_HANDLER_COUNT = 10;

    /**
     * Name of the thread from the most recent uncaught crash. isRepeatedThread reads and writes it
     * under lock, and it is static, so all instances share it.
     */
    public static String lastThreadName;
    /**
     * Held by uncaughtException around handleException and by isRepeatedThread, so this class
     * processes one uncaught crash at a time.
     */
    public static final Object lock = new Object();

    public final m3_2 crashReporter;

    /**
     * Default handler found when enable last replaced it. disable restores it, and the finally
     * block of handleException forwards uncaught crashes to it.
     */
    public Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set only when the prior default handler's class name equals the string checked in enable. It
     * is the fallback when previousHandler is null or already on the stack, and it also serves the
     * repeated-thread path.
     */
    public Thread.UncaughtExceptionHandler systemHandler;
    public final UserSessionInfo appInfoProvider;
    public final Context context;

    /**
     * Set by enable and cleared by disable. When false, handleException returns early, but still
     * from inside its try, so uncaught crashes are forwarded anyway.
     */
    public boolean enabled = false;

    /**
     * Net count of installs by enable minus restores by disable.
     */
    public int registerCount = 0;

    public final StrategyManager strategyManager;

    public synchronized Thread.UncaughtExceptionHandler getPreviousHandler() {
        return this.previousHandler;
    }

    public synchronized void setPreviousHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    public CrashHandler(Context context,
            m3_2 crashReportHandler, StrategyManager strategyManager,
            UserSessionInfo appInfoProvider) {
        this.context = context;
        this.crashReporter = crashReportHandler;
        this.strategyManager = strategyManager;
        this.appInfoProvider = appInfoProvider;
    }

    /**
     * Unlike enable, this installs the handler without recording the old one or counting. Matching
     * by class name means any handler of this class, including another instance, counts as already
     * installed.
     */
    public synchronized void register() {
        Thread.UncaughtExceptionHandler nowEh = Thread.getDefaultUncaughtExceptionHandler();
        if (nowEh != null && nowEh.getClass().getName().equals(this.getClass().getName())) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public synchronized void enable() {
        // Refuses after too many net installs, leaving enabled and the current default handler
        // untouched.
        if (registerCount >= MAX_HANDLER_COUNT) {
            LogHelper.d(StringDecoder._se_v1("").intern(), MAX_HANDLER_COUNT);
            return;
        }
        enabled = true;
        Thread.UncaughtExceptionHandler nowEh = Thread.getDefaultUncaughtExceptionHandler();
        if (nowEh != null) {
            // A handler of this class is already the default: return without counting, though
            // enabled is already true.
            if (getClass().getName().equals(nowEh.getClass().getName())) {
                return;
            }
            String ehName = nowEh.getClass().getName();
            // Only a handler whose class name equals the checked string is kept as systemHandler.
            // Either way it becomes previousHandler, so the chain continues to it.
            if (StringDecoder._se_v1("").intern().equals(ehName)) {
                LogHelper.d(StringDecoder._se_v1("").intern(), nowEh.toString());
                this.systemHandler = nowEh;
            } else {
                LogHelper.d(StringDecoder._se_v1("").intern(), nowEh.toString());
            }
            this.previousHandler = nowEh;
        }
        // Installs this handler and counts the install, so disable can later undo exactly one.
        Thread.setDefaultUncaughtExceptionHandler(this);
        registerCount++;
        LogHelper.d(StringDecoder._se_v1("").intern(), toString());
    }

    public synchronized void disable() {
        enabled = false;
        LogHelper.d(StringDecoder._se_v1("").intern());
        Thread.UncaughtExceptionHandler nowEh = Thread.getDefaultUncaughtExceptionHandler();
        // Restores only when the default is still of this class. If another component replaced it
        // since, that handler stays and registerCount is unchanged.
        if (nowEh != null && getClass().getName().equals(nowEh.getClass().getName())) {

            LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern(), toString());
            // previousHandler may be null here, which clears the default handler.
            Thread.setDefaultUncaughtExceptionHandler(this.previousHandler);

            registerCount--;
        }
    }

    /**
     * Acts only on a change. A null strategy, or a flag equal to enabled, does nothing. Example:
     * enabled is false and the strategy says true, so enable runs once.
     */
    public synchronized void onStrategyChanged(StrategyBean strategy) {
        if (strategy != null) {
            boolean crashEnabled = strategy.crashReportEnabled;
            if (crashEnabled != enabled) {
                LogHelper.d(StringDecoder._se_v1("").intern(), crashEnabled);
                if (strategy.crashReportEnabled) {
                    enable();
                } else {
                    disable();
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // For an ignored exception on a thread with a looper, guardMainLooper keeps looping and
        // does not return, so the locked handling below is not reached.
        if (isIgnoredException(exception) && Looper.myLooper() != null) {
            guardMainLooper(thread, exception);
        }
        synchronized (lock) {
            // The report-enabled flag is passed on and used only when collecting all thread
            // stacks.
            handleException(thread, exception, true, null, null,
                    appInfoProvider.isReportEnabled());
        }
    }

    /**
     * Serves both uncaught crashes (isUncaughtException true) and caught exceptions reported with
     * an optional message and byte payload. Only the uncaught case waits on the heap-dump latch,
     * calls crashReporter.g and forwards the crash in the finally block.
     */
    public void handleException(Thread thread, Throwable exception, boolean isUncaughtException,
            String msg, byte[] data, boolean isJavaCrashedOccurred) {
        // An ignored uncaught exception on a thread without a looper returns here, before the try,
        // so the finally block does not forward it.
        if (isUncaughtException && isIgnoredException(exception)) {
            LogHelper.d(StringDecoder._se_v1("").intern());
            if (Looper.myLooper() == null) {
                LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern());
                return;
            }
            guardMainLooper(thread, exception);
        }
        if (isUncaughtException) {
            LogHelper.b(StringDecoder._se_v1("").intern(), thread.getName(),
                    thread.getId());
            // A second crash in a row from a thread of the same name goes straight to the system
            // handler, or the process exits, before any report is built.
            if (isRepeatedThread(thread)) {
                LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern());
                if (this.systemHandler != null) {
                    LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern());
                    this.systemHandler.uncaughtException(thread, exception);
                } else {
                    exitProcess(thread, exception);
                }
            }
        } else {
            LogHelper.b(StringDecoder._se_v1("").intern());
        }
        try {
            // A return inside the try still runs the finally block, so uncaught crashes are passed
            // on even when disabled.
            if (!enabled) {
                LogHelper.a(StringDecoder._se_v1("").intern());
                return;
            }
            // A missing strategy is only logged; getStrategy is still read on the next line.
            if (!strategyManager.hasStrategy()) {
                LogHelper.f(StringDecoder._se_v1("").intern());
            }
            boolean shouldReportNative = strategyManager.getStrategy().crashReportEnabled;
            final String recordCrashMsg = StringDecoder._se_v1("").intern();
            final String recordCrashMsg2 = StringDecoder._se_v1("").intern();
            // Reporting is turned off by a loaded strategy. Only time, process tag, thread name
            // and stack go to m3_2.a with no bean, then the method returns.
            if (!shouldReportNative && strategyManager.hasStrategy()) {
                LogHelper.b(StringDecoder._se_v1("").intern());
                m3_2.a(isUncaughtException ? recordCrashMsg2 : recordCrashMsg, CrashUtils.nowAsString(),
                        appInfoProvider.processTag, thread.getName(), CrashUtils.getStackTraceString(exception), null);
                return;
            }
            CrashProgress.a().a(CrashProgress.c_2.b.ordinal(), isUncaughtException, exception);
            // dumpHprofIfOom counts this down once, either at once or after the heap dump. The
            // uncaught path awaits it below, so a dump finishes before the report is finalised and
            // the crash is forwarded.
            CountDownLatch processDeactivationLatch = new CountDownLatch(1);
            CrashDetailBean bean = buildCrashDetailBean(thread, exception, isUncaughtException,
                    msg, data, processDeactivationLatch);
            // buildCrashDetailBean returns null only for a null exception, and that return comes
            // before the latch is touched.
            if (bean == null) {
                LogHelper.b(StringDecoder._se_v1("").intern());
                return;
            }
            try {
                // Adds every thread's stack to the map that fillCommonInfo started with the
                // crashing thread's stack.
                bean.I.putAll(CrashUtils.getAllThreadStacksSafe(isJavaCrashedOccurred, n3_2.B, true, false));
                // The native crash log is read only for uncaught crashes off the main thread.
                if (isUncaughtException
                        && Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                    bean.k0 = CrashUtils.readNativeCrashLog(this.context, NativeCrashHandler.getInstance());
                }
                String nativeLog = bean.k0;
                // A native log of at least 50 characters counts for the extra progress marker.
                if (nativeLog != null && nativeLog.length() >= 50) {
                    CrashProgress.a().a(CrashProgress.b_2.b.ordinal(), isUncaughtException);
                }
                String crashLabel = isUncaughtException ? recordCrashMsg2 : recordCrashMsg;
                m3_2.a(crashLabel, CrashUtils.formatTime(System.currentTimeMillis()), appInfoProvider.processTag,
                        thread.getName(), CrashUtils.getStackTraceString(exception), bean);
                CrashProgress.a().a(CrashProgress.c_2.h.ordinal(), false, isUncaughtException);
                // fillExceptionInfo stores the root cause's class name here when there is a cause,
                // so an OutOfMemoryError wrapped by another exception also matches.
                if (bean.w.equals(OutOfMemoryError.class.getName())) {
                    NativeCrashHandler.getInstance()
                            .getNativeProcessInfo(StringDecoder._se_v1("").intern());
                }
            } catch (Throwable t2) {
                LogHelper.a(t2);
            }

            // When the two-argument call returns false and this is not the main thread, the
            // three-argument overload is called with 3000L.
            if (!crashReporter.a(bean, isUncaughtException)
                    && Thread.currentThread().getId() != Looper.getMainLooper().getThread()
                    .getId()) {
                crashReporter.a(bean, 3000L, isUncaughtException);
            }

            if (isUncaughtException) {
                this.addAttachmentPaths(exception);
                try {
                    // Blocks until dumpHprofIfOom counts down. When the dump was queued on
                    // TaskExecutor from the main thread, this waits for that task.
                    processDeactivationLatch.await();
                } catch (Throwable t) {
                    LogHelper.a(t);
                }

                crashReporter.g(bean);
            }
        } catch (Throwable t) {
            // Falls back to printStackTrace when LogHelper.b reports that it did not log the
            // throwable.
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
        } finally {
            // An uncaught crash is always passed on: previous handler, system handler, or process exit
            if (isUncaughtException) {
                // previousHandler is skipped when a frame of its class with the checked method
                // name is already on this stack, so a handler already running for this crash is
                // not called again.
                if (this.previousHandler != null
                        && isHandlerAbsentFromStack(previousHandler)) {
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
                    this.previousHandler.uncaughtException(thread, exception);
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
                } else if (this.systemHandler != null) {
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
                    this.systemHandler.uncaughtException(thread, exception);
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
                } else {
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
                    exitProcess(thread, exception);
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    /**
     * killProcess ends this process. System.exit(1) runs only if execution somehow continues after
     * it.
     */
    public void exitProcess(Thread thread, Throwable exception) {
        LogHelper.b(StringDecoder._se_v1("").intern());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Returns true for null. Otherwise it scans the current thread's frames and returns false on
     * the first frame whose class name equals the handler's class and whose method name equals the
     * checked string.
     */
    public final boolean isHandlerAbsentFromStack(Thread.UncaughtExceptionHandler handler) {
        if (handler == null) {
            return true;
        }
        final String handlerClass = handler.getClass().getName();
        for (StackTraceElement stackElement : Thread.currentThread().getStackTrace()) {
            String traceClass = stackElement.getClassName();
            String traceMethod = stackElement.getMethodName();
            if (handlerClass.equals(traceClass) && StringDecoder._se_v1("").intern().equals(traceMethod)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false and records the name for a first crash or a new thread name. Returns true when
     * the name equals the last one recorded. It compares names, not ids, so distinct threads
     * sharing a name count as repeated.
     */
    public final boolean isRepeatedThread(Thread thread) {
        synchronized (lock) {
            if (lastThreadName == null || !thread.getName().equals(lastThreadName)) {
                lastThreadName = thread.getName();
                return false;
            }
        }
        return true;
    }

    /**
     * The order matters. fillExceptionInfo must run first, because fillCommonInfo hashes bean.z
     * and keys the thread stack by bean.K, and it sets both. dumpHprofIfOom runs on every non-null
     * path, so the latch is always released when a bean is returned.
     */
    public CrashDetailBean buildCrashDetailBean(Thread thread, Throwable exception,
            boolean isUncaughtException, String msg, byte[] data, CountDownLatch latch) {
        if (exception == null) {
            LogHelper.f(StringDecoder._se_v1("").intern());
            CrashProgress.a().a(CrashProgress.c_2.c.ordinal(),
                    true, isUncaughtException);
            return null;
        }
        CrashDetailBean bean = new CrashDetailBean();

        final String threadStack = fillExceptionInfo(bean, exception, thread,
                isUncaughtException);

        crashReporter.i(bean);
        CrashProgress.a().a(CrashProgress.c_2.d.ordinal(),
                true, isUncaughtException);

        // Must count the latch down before the bean is returned, since handleException awaits it
        // for uncaught crashes.
        dumpHprofIfOom(exception, isUncaughtException, latch);

        fillCommonInfo(bean, threadStack);

        // A non-empty list in bean.p adds the extra progress marker.
        if (bean.p != null && !bean.p.isEmpty()) {
            CrashProgress.a().a(CrashProgress.b_2.c.ordinal(),
                    isUncaughtException);
        }
        CrashProgress.a().a(CrashProgress.c_2.e.ordinal(),
                false, isUncaughtException);

        fillSystemInfo(bean, isUncaughtException);

        CrashProgress.a().a(CrashProgress.c_2.f.ordinal(),
                false, isUncaughtException);

        fillAttachments(bean, isUncaughtException, msg, data);

        crashReporter.i(bean);
        CrashProgress.a().a(CrashProgress.c_2.g.ordinal(),
                true, isUncaughtException);

        // The custom log bytes may be null; the logged length is then 0.
        byte[] logcatByte = BuglyCustomLog.getLogBytes();
        bean.H = logcatByte;
        LogHelper.d(StringDecoder._se_v1("").intern(), (logcatByte != null) ? logcatByte.length : 0);
        return bean;
    }

    /**
     * Counts the latch down exactly once on every path. With heap dumps enabled for an uncaught
     * OutOfMemoryError on the main thread, the dump runs on TaskExecutor and releases the latch
     * when done. Off the main thread it runs inline. All other cases release it at once.
     */
    public final void dumpHprofIfOom(Throwable exception, boolean isUncaughtException,
            CountDownLatch latch) {
        boolean isHeapDumpEnabled = false;
        // Only the thrown exception's own class is matched exactly, so subclasses and an
        // OutOfMemoryError held only as a cause do not trigger a dump.
        if (exception.getClass().getName().equals(OutOfMemoryError.class.getName())
                && isUncaughtException) {
            ConfigEntry memoryMonitorTask = com.tencent.rmonitor.base.config.e_2.c_2.a()
                    .a(StringDecoder._se_v1("").intern());
            if (memoryMonitorTask instanceof OomHeapDumpConfig) {
                isHeapDumpEnabled = ((OomHeapDumpConfig) memoryMonitorTask).g();
            }
            if (isHeapDumpEnabled) {
                if (Thread.currentThread().getId() == Looper.getMainLooper()
                        .getThread().getId()) {
                    TaskExecutor.getInstance().execute(() -> {
                        HprofFileIUtil.dumpOOMHprof();
                        latch.countDown();
                    });
                } else {
                    HprofFileIUtil.dumpOOMHprof();
                    latch.countDown();
                }
                return;
            }
        }
        latch.countDown();
    }

    public final void fillSystemInfo(CrashDetailBean bean, boolean isUncaughtException) {
        bean.L = RomInfoProvider.getMemTotalFromProc();
        bean.M = RomInfoProvider.getDataAvailable();

        bean.N = RomInfoProvider.getAvailableExternalStorage();

        bean.O = appInfoProvider.getRamTotal();
        bean.P = appInfoProvider.getRomTotal();
        bean.Q = appInfoProvider.getDiskTotal();

        // For a caught exception on SDK 31 or later, PSS is recorded as 0 instead of queried.
        // Example: a caught exception on API 33 gives 0, while an uncaught crash there still
        // queries it.
        if (!isUncaughtException && RomInfoProvider.getSdkInt() >= 31) {
            bean.R = 0L;
        } else {
            bean.R = RomInfoProvider.getProcessPss(context);
        }

        bean.S = RomInfoProvider.getProcValue();
        bean.T = RomInfoProvider.getUsedMemory();
        // Maximum heap the runtime may use, then the heap it currently holds.
        bean.U = Runtime.getRuntime().maxMemory();
        bean.V = Runtime.getRuntime().totalMemory();
    }

    /**
     * Needs bean.z and bean.K from fillExceptionInfo: z is hashed into D, and K keys the crashing
     * thread's stack.
     */
    public final void fillCommonInfo(CrashDetailBean bean, String threadStack) {
        bean.v = appInfoProvider.getSessionTag();
        bean.i = appInfoProvider.getSdkId();
        bean.j = appInfoProvider.getOrCreateAppId();
        bean.l = appInfoProvider.versionName;
        bean.k = appInfoProvider.defaultName;
        bean.m = appInfoProvider.alias;
        bean.n = appInfoProvider.getAppChannel();
        bean.p = StartedActivities.d_2.b.j();
        bean.h = appInfoProvider.firstLaunch;
        bean.o = appInfoProvider.getDeviceRevisionValue();
        bean.W = appInfoProvider.getDataVersion();
        bean.q = appInfoProvider.getPluginsCopy();
        bean.r = appInfoProvider.getAllPlugins();
        bean.b0 = appInfoProvider.startTimestamp;
        bean.c0 = appInfoProvider.isAppForeground();
        bean.D = CrashUtils.hashBytesHex(bean.z.getBytes());
        // Starts a fresh map holding only the crashing thread. handleException later adds all
        // thread stacks to it.
        bean.I = new HashMap<>();
        bean.I.put(bean.K, threadStack);
        bean.m0 = HotPatchManager.getInstance().getPatchId();
        bean.n0 = HotPatchManager.getInstance().getPatchVersion();
    }

    /**
     * Walks the cause chain to its root. With a cause, it stores the root's class, message and top
     * frame, builds bean.z from both stacks, and returns the cause's stack. Without one, it stores
     * the exception's own data and returns its stack. The returned stack becomes the crashing
     * thread's entry in fillCommonInfo.
     */
    public final String fillExceptionInfo(CrashDetailBean bean, Throwable exception,
            Thread thread,
            boolean isUncaughtException) {

        bean.A = System.currentTimeMillis();
        // Type code: 0 for an uncaught crash, 2 for a caught exception passed in.
        bean.c = isUncaughtException ? 0 : 2;

        bean.J = appInfoProvider.processTag;
        // Key for this thread in the stack map, built from its name and id joined by fixed
        // strings.
        bean.K = thread.getName() + StringDecoder._se_v1("").intern() + thread.getId()
                + StringDecoder._se_v1("").intern();
        String throwableMessage = truncateMessage(exception, 1000);
        String crashDefine = exception.getClass().getName();

        Object[] printParam = {exception.getStackTrace().length, exception.getCause() != null};
        LogHelper.b(StringDecoder._se_v1("").intern(), printParam);

        // Empty when the exception carries no frames.
        String crashLocation = exception.getStackTrace().length > 0
                ? exception.getStackTrace()[0].toString()
                : "";

        Throwable innerThrowable;
        // Empty-bodied loop that stops at the last link. Example: a RuntimeException caused by an
        // IOException caused by a NullPointerException ends at the NullPointerException.
        for (innerThrowable = exception; innerThrowable != null
                && innerThrowable.getCause()
                != null; innerThrowable = innerThrowable.getCause()) {
        }
        // Differs from exception only when at least one cause exists.
        if (innerThrowable != null && innerThrowable != exception) {
            bean.w = innerThrowable.getClass().getName();
            bean.x = truncateMessage(innerThrowable, 1000);
            // bean.y stays unset when the root cause has no frames.
            if (innerThrowable.getStackTrace().length > 0) {
                bean.y = innerThrowable.getStackTrace()[0].toString();
            }
            String exceptionStack = getStackTraceString(exception, n3_2.B);
            String causeStack = getStackTraceString(innerThrowable, n3_2.B);
            bean.z = crashDefine + StringDecoder._se_v1("").intern()
                    + throwableMessage + StringDecoder._se_v1("").intern()
                    + exceptionStack
                    + StringDecoder._se_v1("").intern() + bean.w + StringDecoder._se_v1("").intern()
                    + bean.x + StringDecoder._se_v1("").intern()
                    + causeStack;
            return causeStack;
        }
        bean.w = crashDefine;
        String messageSuffix;
        // For an uncaught crash, when n3_2.l().p() is true, a fixed suffix is appended to the
        // message and an error is logged.
        if (n3_2.l().p() && isUncaughtException) {
            LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern());
            messageSuffix = StringDecoder._se_v1("").intern();
        } else {
            messageSuffix = "";
        }
        bean.x = throwableMessage + messageSuffix;
        bean.y = crashLocation;
        bean.z = getStackTraceString(exception, n3_2.B);
        return bean.z;
    }

    /**
     * Only caught exceptions contribute msg and data. Every call then fills the status, state,
     * cache and extra fields. Any failure is logged, and the bean keeps whatever was set before
     * it.
     */
    public final void fillAttachments(CrashDetailBean bean, boolean isUncaughtException, String msg,
            byte[] data) {
        try {
            if (!isUncaughtException) {
                // Empty strings and empty arrays are treated like null and not stored.
                boolean hasMessage = msg != null && msg.length() > 0;
                boolean hasData = data != null && data.length > 0;
                if (hasMessage) {
                    bean.d0 = new HashMap<>(1);
                    bean.d0.put(StringDecoder._se_v1("").intern(), msg);
                }
                if (hasData) {
                    bean.j0 = data;
                }
            }
            bean.f0 = appInfoProvider.getStatusCode();
            bean.g0 = appInfoProvider.getForegroundState();
            bean.h0 = appInfoProvider.getCacheMap();

            if (NativeCrashHandler.getInstance() != null) {
                String localThreadLogs = NativeCrashHandler.getInstance()
                        .getCrashThreadLocalValue();
                if (!TextUtils.isEmpty(localThreadLogs)) {
                    // The native thread-local value is added to the map from getCacheMap only when
                    // it is non-empty.
                    bean.h0.put(UserSessionInfo.EMPTY_VALUE_A, localThreadLogs);
                }
            }
            bean.i0 = appInfoProvider.getExtraMap();
            // Runs after every field above is set, so it sees the complete attachment data.
            CrashJsonUtil.addBeanInfo(bean);
        } catch (Throwable e) {
            LogHelper.b(StringDecoder._se_v1("").intern(), e.toString());
        }
    }

    // Keeps the looper running after an ignored crash; crashes that are not ignored are handled
    public final void guardMainLooper(final Thread crashedThread, final Throwable exception) {
        // Each throwable that escapes Looper.loop is caught and the loop is entered again, so this
        // thread keeps handling messages and this method never returns normally.
        while (true) {
            try {
                LogHelper.d(StringDecoder._se_v1("").intern(),
                        exception.getClass().getName());
                Looper.loop();
            } catch (Throwable crash) {
                if (!isIgnoredException(crash)) {
                    LogHelper.d(StringDecoder._se_v1("").intern(), crash.getClass().getName());
                    // A non-ignored crash is handled as uncaught against the original crashed
                    // thread, so the finally block of handleException passes it on.
                    handleException(crashedThread, crash, true, null, null,
                            appInfoProvider.isReportEnabled());
                }
            }
        }
    }

    /**
     * True only when the config entry is an IgnoredCrashConfig, its g() is true, and its a()
     * matches the class name and stack. Any error while checking yields false, so the crash is
     * handled normally.
     */
    public final boolean isIgnoredException(Throwable exception) {
        try {
            ConfigEntry strategy = com.tencent.rmonitor.base.config.e_2.c_2.a()
                    .a(StringDecoder._se_v1("").intern());
            if (!(strategy instanceof IgnoredCrashConfig)) {
                return false;
            }
            IgnoredCrashConfig ignoreConfig = (IgnoredCrashConfig) strategy;
            if (!ignoreConfig.g()) {
                return false;
            }
            if (ignoreConfig.a(exception.getClass().getName(),
                    getStackTraceString(exception, n3_2.B))) {
                LogHelper.d(StringDecoder._se_v1("").intern(),
                        exception.getClass().getName());
                return true;
            }
        } catch (Throwable t) {
            LogHelper.b(StringDecoder._se_v1("").intern(), t.toString());
        }
        return false;
    }

    /**
     * Registers one fixed string with NativeCrashHandler; the exception argument plays no part.
     */
    public final void addAttachmentPaths(Throwable exception) {
        NativeCrashHandler.getInstance()
                .saveAdditionalAttachmentPaths(StringDecoder._se_v1("").intern());
    }

    /**
     * Returns null for a null throwable. Each frame is followed by a separator. The limit is
     * checked before each append, so the last frame can pass maxLength before the marker is added.
     * Example: with maxLength 1, the first frame is written, then the marker. A maxLength of 0 or
     * less means no limit.
     */
    public static String getStackTraceString(Throwable throwable, int maxLength) {
        if (throwable == null)
            return null;

        StringBuilder builder = new StringBuilder();
        try {
            for (StackTraceElement element : throwable.getStackTrace() != null
                    ? throwable.getStackTrace()
                    : new StackTraceElement[0]) {
                if (maxLength > 0 && builder.length() >= maxLength) {
                    builder = builder.append(StringDecoder._se_v1("").intern()).append(maxLength)
                            .append(StringDecoder._se_v1("").intern());
                    break;
                }
                builder.append(element.toString()).append(StringDecoder._se_v1("").intern());
            }

        } catch (Throwable throwable2) {
            LogHelper.b(StringDecoder._se_v1("").intern(), throwable2.toString());
        }

        return builder.toString();
    }

    /**
     * A null message yields "". A message is cut only when it is longer than maxLength and
     * maxLength is non-negative. Example: a 1500-character message with limit 1000 keeps its first
     * 1000 characters, followed by a marker that contains 1000.
     */
    public static String truncateMessage(Throwable exception, int maxLength) {
        String errorMessage = exception.getMessage();
        if (errorMessage == null) {
            return "";
        }

        return errorMessage.length() > maxLength && maxLength >= 0
                ? errorMessage.substring(0, maxLength)
                + StringDecoder._se_v1("").intern() + maxLength + StringDecoder._se_v1("").intern()
                : errorMessage;

    }

}
