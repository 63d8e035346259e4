/*
 * Gathers data about one crash or error, checks the loaded strategy, and hands the result to
 * reportStore for upload. Callers start with getOrCreate, which builds the singleton and posts
 * runStartup to MainThreadExecutor. Later, reportCrash or reportCrashWithFlag call postReport,
 * which checks the remote config on the caller's thread and then posts handleReport to the same
 * executor. handleReport maps the type to a tag, applies the strategy switches, builds a
 * CrashDetailBean with buildCrashDetail and stores it. All instance methods share the context,
 * appInfo, strategyManager and reportStore set in the constructor.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 上报任务处理器
 * 1) 采集数据
 * 2) 按策略决定是否立即上报（上报则调用 CrashDataCollector.uploadSingle）
 */
public class CrashReporter {

    /**
     * Null until getOrCreate runs; postReport's task reads it when the task runs, not when it is
     * posted.
     */
    public static CrashReporter instance;
    public Context context;
    public m3_2 reportStore;
    public UserSessionInfo appInfo;
    public StrategyManager strategyManager;

    /**
     * When n3_2.l() returns null, the constructor returns with every field left null and no
     * startup task posted, yet getOrCreate still stores the object as instance.
     */
    public CrashReporter(Context context) {
        n3_2 config = n3_2.l();
        if (config == null) {
            return;
        }

        strategyManager = StrategyManager.getExistingInstance();

        appInfo = UserSessionInfo.getInstance(context);

        reportStore = config.b;

        this.context = context;

        // 异步执行启动初始化
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CrashReporter.this.runStartup();
            }
        });
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * Not synchronized; the context of the first successful call is kept and later contexts are
     * ignored.
     */
    public static CrashReporter getOrCreate(Context context) {
        if (instance == null) {
            instance = new CrashReporter(context);
        }
        return instance;
    }

    /**
     * Always asks for the stacks of all threads; use reportCrashWithFlag to skip them.
     */
    public static void reportCrash(Thread thread, int type, String crashType, String message, String stack, Map<String, String> extras) {
        postReport(thread, type, crashType, message, stack, extras, true);
    }

    public static void reportCrashWithFlag(Thread thread, int type, String crashType, String message, String stack, Map<String, String> extras, boolean includeAllThreads) {
        postReport(thread, type, crashType, message, stack, extras, includeAllThreads);
    }

    /**
     * Only an ErrorReportConfig whose getEnabled() is false stops the report here; any other item
     * type, or null, lets it through. The heavy work is deferred to the executor, and any
     * Throwable there is logged with crashType, message and stack instead of reaching the caller.
     */
    public static void postReport(final Thread thread, final int type, final String crashType, final String message, final String stack, final Map<String, String> extras, final boolean includeAllThreads) {
        ReportKeys module = ConfigManager.INSTANCE.getConfig().getConfigItem(StringDecoder._se_v1("").intern());
        if (module instanceof ErrorReportConfig && !((ErrorReportConfig) module).getEnabled()) {
            LogHelper.warn("");
            return;
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CrashReporter reporter = CrashReporter.getInstance();
                    if (reporter == null) {
                        LogHelper.error(StringDecoder._se_v1("").intern());
                        return;
                    }
                    reporter.handleReport(thread, type, crashType, message, stack, extras, includeAllThreads);
                } catch (Throwable e) {
                    if (!LogHelper.logThrowable(LogState.WARN, e)) {
                        e.printStackTrace();
                    }
                    LogHelper.log(LogState.ERROR, StringDecoder._se_v1("").intern(), crashType, message, stack);
                }
            }
        });
    }

    /**
     * 启动阶段初始化
     */
    public final void runStartup() {
        LogHelper.debug(StringDecoder._se_v1("").intern());
        try {
            String tag = CrashLogUtil.tag;
            String value = StringDecoder._se_v1("").intern();
            // A null appInfo throws here, which the catch below turns into an INFO log, so the
            // reflective write on CrashLogUtil is skipped.
            Objects.requireNonNull(appInfo);
            CrashUtils.setFieldValue(CrashLogUtil.class, StringDecoder._se_v1("").intern(), value, null);
            LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern());
        } catch (Throwable t) {
            LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 按策略处理一次异常上报
     */
    public final void handleReport(Thread thread, int type, String crashType, String message, String stack, Map<String, String> extras, boolean includeAllThreads) {
        String endMessage = StringDecoder._se_v1("").intern();
        // When called from postReport's task, the fallback is the executor's thread, not the
        // thread that crashed.
        Thread target = thread != null ? thread : Thread.currentThread();
        String typeTag;

        // 按类型取标签，不支持的类型直接返回
        switch (type) {
            case 4:
                typeTag = StringDecoder._se_v1("").intern();
                break;
            case 5:
            case 6:
                typeTag = StringDecoder._se_v1("").intern();
                break;
            case 8:
                typeTag = StringDecoder._se_v1("").intern();
                break;
            default:
                LogHelper.warn(StringDecoder._se_v1("").intern(), Integer.valueOf(type));
                return;
        }

        //打印规整后的类型
        LogHelper.error(StringDecoder._se_v1("").intern(), typeTag);
        // The finally block logs endMessage on every path from here on, including the early
        // returns inside the try.
        try {
            // A missing strategy is only warned about; processing continues with whatever
            // getStrategy() returns, and the crashReportEnabled check below is skipped.
            if (!strategyManager.hasStrategy()) {
                LogHelper.log(LogState.WARN, StringDecoder._se_v1("").intern());
            }
            StrategyBean strategy = strategyManager.getStrategy();
            String separator = StringDecoder._se_v1("").intern();
            // With a loaded strategy that disables crash reporting, the event is still recorded
            // through m3_2.a, with a null bean and no upload.
            if (!strategy.crashReportEnabled && strategyManager.hasStrategy()) {
                LogHelper.log(LogState.ERROR, StringDecoder._se_v1("").intern());
                m3_2.a(typeTag, CrashUtils.nowAsString(), appInfo.processTag, target.getName(), crashType + separator + message + separator + stack, null);
                return;
            }
            String disabledMessage = StringDecoder._se_v1("").intern();
            // Types 5 and 6 need errorReportEnabled and type 8 needs sessionReportEnabled; type 4
            // is gated only by crashReportEnabled above.
            if (type == 5 || type == 6) {
                if (!strategy.errorReportEnabled) {
                    LogHelper.log(LogState.ERROR, disabledMessage, typeTag);
                    return;
                }
            } else if (type == 8 && !strategy.sessionReportEnabled) {
                LogHelper.log(LogState.ERROR, disabledMessage, typeTag);
                return;
            }

            //将异常数据整理成bean对象，给到CrashDataCollector判断；
            CrashDetailBean crashDetail = buildCrashDetail(target, type == 8 ? 5 : type, crashType, message, stack, extras, includeAllThreads);
            if (crashDetail == null) {
                LogHelper.log(LogState.ERROR, StringDecoder._se_v1("").intern());
                return;
            }
            m3_2.a(typeTag, CrashUtils.nowAsString(), appInfo.processTag, target.getName(), crashType + separator + message + separator + stack, crashDetail);
            // If the first call returns false, the bean goes to the three-argument overload with
            // 3000L; the second argument depends on n3_2.l().k(), which throws if n3_2.l() now
            // returns null.
            boolean paused = reportStore.a(crashDetail, !n3_2.l().k());
            if (!paused) {
                reportStore.a(crashDetail, 3000L, false);
            }
        } catch (Throwable e) {
            if (!LogHelper.logThrowable(LogState.WARN, e)) {
                e.printStackTrace();
            }
        } finally {
            LogHelper.log(LogState.ERROR, endMessage);
        }
    }

    /**
     * 将异常数据整理成 CrashDetailBean
     */
    public final CrashDetailBean buildCrashDetail(Thread thread, int type, String readableTime, String errorMessage, String errorStack, Map<String, String> extraInfo, boolean includeAllThreads) {
        // Fills a new bean from memory and storage probes, appInfo, the arguments and
        // HotPatchManager, then passes it to CrashJsonUtil.addBeanInfo. It never returns null.
        CrashDetailBean report = new CrashDetailBean();
        report.L = RomInfoProvider.getMemTotalFromProc();
        report.M = RomInfoProvider.getDataAvailable();
        report.N = RomInfoProvider.getAvailableExternalStorage();
        report.O = appInfo.getRamTotal();
        report.P = appInfo.getRomTotal();
        report.Q = appInfo.getDiskTotal();
        report.R = RomInfoProvider.getProcessPss(context);
        report.S = RomInfoProvider.getProcValue();
        report.T = RomInfoProvider.getUsedMemory();
        report.U = Runtime.getRuntime().maxMemory();
        report.V = Runtime.getRuntime().totalMemory();
        report.c = type;
        report.i = appInfo.getSdkId();
        report.h = appInfo.firstLaunch;
        report.j = appInfo.getOrCreateAppId();
        report.k = appInfo.defaultName;
        report.l = appInfo.versionName;
        report.o = appInfo.getDeviceRevisionValue();
        report.m = appInfo.alias;
        report.n = appInfo.getAppChannel();
        report.v = appInfo.getSessionTag();
        report.p = StartedActivities.d_2.b.j();
        String stackHead = "";
        // handleReport passes crashType as readableTime, so w holds the crash type and x holds the
        // message.
        report.w = StringJoinUtils.concat("", readableTime);
        report.x = StringJoinUtils.concat("", errorMessage);
        // The first segment of the split becomes y and the whole stack becomes z. A null stack
        // makes both empty, so z.getBytes() below cannot throw. split drops trailing empty
        // strings, so a stack made only of separators gives an empty array and y stays empty.
        if (errorStack != null) {
            String[] parts = errorStack.split(StringDecoder._se_v1("").intern());
            if (parts.length > 0) {
                stackHead = parts[0];
            }
        } else {
            errorStack = "";
        }
        report.y = stackHead;
        report.z = errorStack;
        report.A = System.currentTimeMillis();
        report.D = CrashUtils.hashBytesHex(report.z.getBytes());
        if (includeAllThreads) {
            report.I = CrashUtils.getAllThreadStacksSafe(appInfo.isReportEnabled(), n3_2.B, false, false);
        } else {
            report.I = new HashMap<String, String>();
        }
        report.J = appInfo.processTag;
        // K joins the thread's name and id with decoded separators.
        report.K = thread.getName() + StringDecoder._se_v1("").intern() + thread.getId()
                + StringDecoder._se_v1("").intern();
        report.W = appInfo.getDataVersion();
        report.q = appInfo.getPluginsCopy();
        report.b0 = appInfo.startTimestamp;
        report.c0 = appInfo.isAppForeground();
        report.f0 = appInfo.getStatusCode();
        report.g0 = appInfo.getForegroundState();
        report.h0 = appInfo.getCacheMap();
        report.i0 = appInfo.getExtraMap();
        report.H = BuglyCustomLog.getLogBytes();
        report.m0 = HotPatchManager.getInstance().getPatchId();
        report.n0 = HotPatchManager.getInstance().getPatchVersion();
        // d0 is created only if the bean's constructor left it null. Entries from extraInfo
        // overwrite keys with the same name.
        if (report.d0 == null) {
            report.d0 = new LinkedHashMap<String, String>();
        }
        if (extraInfo != null) {
            report.d0.putAll(extraInfo);
        }
        // Called last, so it sees every field set above.
        CrashJsonUtil.addBeanInfo(report);
        return report;
    }
}
