/*
 * Turns an uncaught Java exception into a crash record and passes it on. handleUncaughtException
 * checks the current strategy. If that strategy exists and disables crash reports, it only passes
 * a summary string to m3_2.a with a null bean. If session reporting is off, it returns. Otherwise
 * buildCrashDetail gathers memory and storage figures, app and session data, thread stacks, custom
 * log bytes and patch info into a CrashDetailBean, which goes to m3_2.a and then to crashReporter.
 * Throwables from the body are caught and logged, and a closing message is logged in every case.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.LinkedHashMap;
import java.util.Map;

public class JavaCrashHandler {
    public final Context context;
    public final StrategyManager strategyManager;
    public final UserSessionInfo appConfig;
    public final m3_2 crashReporter;
    public ReportOptions.ReportListener listener;
    public Thread.UncaughtExceptionHandler uncaughtHandler;

    public JavaCrashHandler(Context context, m3_2 crashReporter, StrategyManager strategyManager, UserSessionInfo appConfig, ReportOptions.ReportListener listener) {
        this.context = context;
        this.crashReporter = crashReporter;
        this.strategyManager = strategyManager;
        this.appConfig = appConfig;
        this.listener = listener;
    }

    public void handleUncaughtException(Thread thread, String crashType, String crashMessage, String stackTrace, Map<String, String> extraInfo) {
        // Decoded before the try, so the finally block has it even if an early step fails.
        final String endMessage = StringDecoder._se_v1("").intern();

        LogHelper.error(StringDecoder._se_v1("").intern(), new Object[0]);

        try {
            // A missing strategy only logs a warning. The disable check below also requires
            // hasStrategy, so without one the crash is not dropped on that ground.
            if (!strategyManager.hasStrategy()) {
                LogHelper.log(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
            }

            StrategyBean strategy = strategyManager.getStrategy();
            boolean enabled = strategy.crashReportEnabled;
            final String separator = StringDecoder._se_v1("").intern();

            // Returns only when a strategy exists and explicitly turns crash reports off. The
            // summary string is still passed on, with a null bean.
            if (!enabled && strategyManager.hasStrategy()) {
                LogHelper.log(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);

                m3_2.a(
                        StringDecoder._se_v1("").intern(),
                        CrashUtils.nowAsString(),
                        appConfig.processTag,
                        thread.getName(),
                        crashType + separator + crashMessage + separator + stackTrace,
                        null);
                return;
            }

            // Reached only when the crash-report check above passed; this flag is read from the
            // same strategy object.
            if (!strategy.sessionReportEnabled) {
                LogHelper.log(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);
                return;
            }

            CrashDetailBean crashBean = buildCrashDetail(thread, crashType, crashMessage, stackTrace, extraInfo);
            // The buildCrashDetail shown here always returns a new bean; this check covers
            // overrides.
            if (crashBean == null) {
                LogHelper.log(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[0]);
                return;
            }

            m3_2.a(
                    StringDecoder._se_v1("").intern(),
                    CrashUtils.nowAsString(),
                    appConfig.processTag,
                    thread.getName(),
                    crashType + separator + crashMessage + separator + stackTrace,
                    crashBean);

            // When the first call returns false, the second overload is called with 3000L and
            // false.
            if (!crashReporter.a(crashBean, true)) {
                crashReporter.a(crashBean, 3000L, false);
            }

        } catch (Throwable throwable) {
            // If LogHelper reports it did not handle the throwable, the stack trace goes to stderr
            // instead.
            boolean handled = LogHelper.logThrowable(LogState.WARN, throwable);
            if (!handled) {
                throwable.printStackTrace();
            }
        } finally {
            LogHelper.log(LogState.ERROR, endMessage, new Object[0]);
        }
    }

    public CrashDetailBean buildCrashDetail(Thread thread,
                                            String crashType,
                                            String crashMessage,
                                            String stackTrace,
                                            Map<String, String> extraInfo) {

        // The bean is filled field by field from RomInfoProvider, Runtime, UserSessionInfo and
        // static helpers, all read at crash time.
        CrashDetailBean crashDetail = new CrashDetailBean();

        crashDetail.L = RomInfoProvider.getMemTotalFromProc();
        crashDetail.M = RomInfoProvider.getDataAvailable();
        crashDetail.N = RomInfoProvider.getAvailableExternalStorage();

        crashDetail.O = appConfig.getRamTotal();
        crashDetail.P = appConfig.getRomTotal();
        crashDetail.R = RomInfoProvider.getProcessPss(context);
        crashDetail.S = RomInfoProvider.getProcValue();
        crashDetail.T = RomInfoProvider.getUsedMemory();

        Runtime runtime = Runtime.getRuntime();
        crashDetail.U = runtime.maxMemory();
        crashDetail.V = runtime.totalMemory();

        crashDetail.Q = appConfig.getDiskTotal();
        crashDetail.c = 5;
        crashDetail.i = appConfig.getSdkId();
        crashDetail.j = appConfig.getOrCreateAppId();
        crashDetail.l = appConfig.versionName;
        crashDetail.k = appConfig.defaultName;
        crashDetail.m = appConfig.alias;
        crashDetail.n = appConfig.getAppChannel();
        crashDetail.p = StartedActivities.d_2.b.j();
        crashDetail.h = appConfig.firstLaunch;
        crashDetail.o = appConfig.getDeviceRevisionValue();
        crashDetail.v = appConfig.getSessionTag();

        crashDetail.w = StringJoinUtils.concat("", crashType);
        crashDetail.x = StringJoinUtils.concat("", crashMessage);
        crashDetail.y = StringDecoder._se_v1("").intern();
        crashDetail.z = stackTrace;
        crashDetail.A = System.currentTimeMillis();

        // The hash is taken over the default-charset bytes of stackTrace. A null stackTrace throws
        // here, and when called from handleUncaughtException that exception is caught there.
        crashDetail.D = CrashUtils.hashBytesHex(crashDetail.z.getBytes());
        crashDetail.I = CrashUtils.getAllThreadStacksSafe(
                appConfig.isReportEnabled(),
                n3_2.B,
                false,
                false);

        crashDetail.J = appConfig.processTag;

        String separator = StringDecoder._se_v1("").intern();
        // Joins the thread name and id with decoded separators.
        crashDetail.K = thread.getName() + separator + thread.getId() + StringDecoder._se_v1("").intern();

        crashDetail.W = appConfig.getDataVersion();
        crashDetail.q = appConfig.getPluginsCopy();
        crashDetail.b0 = appConfig.startTimestamp;
        crashDetail.c0 = appConfig.isAppForeground();
        crashDetail.f0 = appConfig.getStatusCode();
        crashDetail.g0 = appConfig.getForegroundState();
        crashDetail.h0 = appConfig.getCacheMap();
        crashDetail.i0 = appConfig.getExtraMap();

        crashDetail.H = BuglyCustomLog.getLogBytes();
        crashDetail.m0 = HotPatchManager.getInstance().getPatchId();
        crashDetail.n0 = HotPatchManager.getInstance().getPatchVersion();

        // Creates the map only if the constructor left it null. A null extraInfo adds nothing, and
        // on duplicate keys extraInfo's value wins.
        if (crashDetail.d0 == null) {
            crashDetail.d0 = new LinkedHashMap<>();
        }

        if (extraInfo != null) {
            crashDetail.d0.putAll(extraInfo);
        }

        // Called only after every field and the extra entries are set.
        CrashJsonUtil.addBeanInfo(crashDetail);

        return crashDetail;
    }
}
