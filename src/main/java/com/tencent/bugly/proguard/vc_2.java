/*
 * Starts crash reporting once per process. It refuses repeated or invalid calls, sets log
 * verbosity, stores the application context, then applies caller options and sets up each
 * registered module whose switch is on. After that it loads a native library, pushes labels into
 * the native crash handler and schedules background work. Static state ties the methods together:
 * k marks that setup has begun, c records whether reporting stayed enabled after the disable
 * check, d holds registered modules and j holds the store built during setup. Modules must be
 * registered through a(TableSchema) before setup runs to take part.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.network.NetworkWatcher;
import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class vc_2 {
    public static final String a = "";
    public static final String b = "";
    public static final int e = 100;
    public static final int f = 100;
    public static final int g = 100;
    public static final int h = 100;
    /**
     * Set to true only by a debug setup; it decides whether exceptions swallowed while applying
     * options get printed.
     */
    public static boolean i;
    /**
     * Reset to true before each disable check and set to false when a(UserSessionInfo) reports
     * reporting as disabled.
     */
    public static boolean c = true;
    /**
     * Set once full setup begins and never cleared in this class, so later calls to either
     * synchronized setup overload only log and return.
     */
    public static boolean k;
    /**
     * Registered modules without duplicates; during setup they are walked by index and the same
     * list is handed to h4_2.a and StrategyManager.getInstance.
     */
    public static List<TableSchema> d = new ArrayList<>();
    /**
     * Stays null until full setup assigns it, and a(ReportOptions, UserSessionInfo) reads it.
     */
    public static h4_2 j;

    public static void a() {
        String appVersion = NativeCrashLabels.d();
        // Only calls the native handler when an instance exists; otherwise the label is not
        // delivered.
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.setAppVersionLabel(appVersion);
        }
    }

    public static void a(Context context) {
        // The manager is initialised before getPatchId is read, so the id comes from the
        // initialised state.
        HotPatchManager.getInstance().init(context);
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.setAppHotPatchNum(HotPatchManager.getInstance().getPatchId());
        }
    }

    public static synchronized void a(Context context, long timestamp) {
        // Same path with no options, so a later call to a(ReportOptions, UserSessionInfo) leaves
        // every field unchanged.
        a(context, null, timestamp);
    }

    public static synchronized void a(Context context, ReportOptions options, long timestamp) {
        // Light entry that reads the channel from the stored session and takes debugEnabled from
        // UserSessionInfo before delegating to full setup.
        if (k) {
            LogHelper.f("");
        } else if (context == null) {
            Log.w(LogHelper.TAG, "");
        } else {
            UserSessionInfo instance = UserSessionInfo.getInstance(context);
            c = true;
            if (a(instance)) {
                c = false;
                return;
            }
            String channel = instance.getChannel();
            // Returning here leaves k false, so a later call with a channel can still run setup.
            if (channel == null) {
                Log.e(LogHelper.TAG, "");
                return;
            }
            a(context, channel, UserSessionInfo.debugEnabled, options, timestamp);
        }
    }

    public static void a(Context context, String channel) {
        // When he_2.b().c() is true the reflective call is skipped entirely.
        if (he_2.b().c()) {
            LogHelper.d(StringDecoder.xorDecode("").intern(), new Object[0]);
            return;
        }
        try {
            // Optional initializer, invoked through reflection
            Method declaredMethod = bb_2.class.getDeclaredMethod(StringDecoder.xorDecode("").intern(), new Class[]{Context.class, String.class});
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null, new Object[]{context, channel});
                LogHelper.d(StringDecoder.xorDecode("").intern());
            } else {
                LogHelper.d(StringDecoder.xorDecode("").intern());
            }
        } catch (Throwable throwable) {
            LogHelper.d(StringDecoder.xorDecode("").intern(), new Object[]{throwable.getMessage()});
        }
    }

    public static synchronized void a(Context context, String channel, boolean debug, ReportOptions options, long timestamp) {
        // Guards run in this order: setup already started, null context, null channel; each only
        // logs.
        if (k) {
            LogHelper.f(StringDecoder.xorDecode("").intern(), new Object[0]);
        } else if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder.xorDecode("").intern());
        } else if (channel == null) {
            Log.e(LogHelper.TAG, StringDecoder.xorDecode("").intern());
        } else {
            // Setting k before any work means that an early return from the disable check, or a
            // later exception, still blocks every further setup attempt.
            k = true;
            if (debug) {
                // A debug run also raises the shared logger to VERBOS before the banner lines are
                // written.
                vc_2.i = true;
                app.logging.Logger2.INSTANCE.setLogState(LogState.VERBOS);
                LogHelper.f(StringDecoder.xorDecode("").intern(), new Object[0]);
                LogState errorState = LogState.ERROR;
                LogHelper.a(errorState, StringDecoder.xorDecode("").intern(), new Object[0]);
                LogState warnState = LogState.WARN;
                LogHelper.a(warnState, StringDecoder.xorDecode("").intern(), new Object[0]);
                LogHelper.a(warnState, StringDecoder.xorDecode("").intern());
                LogHelper.a(warnState, StringDecoder.xorDecode("").intern());
                LogHelper.a(warnState, StringDecoder.xorDecode("").intern());
                LogHelper.a(errorState, StringDecoder.xorDecode("").intern());
                LogHelper.a(LogState.INFO, StringDecoder.xorDecode("").intern(), new Object[0]);
            } else {
                LogHelper.d(StringDecoder.xorDecode("").intern(), new Object[0]);
                LogState infoState = LogState.INFO;
                LogHelper.a(infoState, StringDecoder.xorDecode("").intern(), new Object[0]);
                LogHelper.a(infoState, StringDecoder.xorDecode("").intern());
                LogHelper.a(infoState, StringDecoder.xorDecode("").intern());
            }
            LogHelper.d(StringDecoder.xorDecode("").intern(), new Object[0]);
            LogState infoState = LogState.INFO;
            LogHelper.a(infoState, StringDecoder.xorDecode("").intern(), new Object[0]);
            LogHelper.a(infoState, StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            Context appContext = CrashUtils.getAppContext(context);
            UserSessionInfo instance = UserSessionInfo.getInstance(appContext);
            AppContextHolder.setContext(appContext);
            instance.restorePendingValues();
            BuglyCustomLog.init(appContext);
            // j must be assigned here, because a(options, instance) below reads it.
            j = h4_2.a(appContext, vc_2.d);
            zh.a(appContext);
            StrategyManager.getInstance(appContext, vc_2.d);
            ReportCache2 moduleSwitch = ReportCache2.create(appContext);
            c = true;
            // The disable check runs after the stores exist but before the channel is stored and
            // modules start; returning here leaves c false and k true.
            if (a(instance)) {
                c = false;
                return;
            }
            instance.setChannel(channel);
            LogHelper.a(infoState, StringDecoder.xorDecode("").intern(), channel);
            a(options, instance);
            NetworkWatcher.INSTANCE.init();
            // A module runs only when ReportCache2 enables its moduleId; a throwing module is
            // caught so the rest still run, and its trace is printed only if LogHelper.a returns
            // false.
            for (int i = 0; i < vc_2.d.size(); i++) {
                try {
                    if (moduleSwitch.isEnabled(vc_2.d.get(i).moduleId)) {
                        vc_2.d.get(i).setup(appContext, debug, options);
                    }
                } catch (Throwable throwable) {
                    if (!LogHelper.a(LogState.WARN, throwable)) {
                        throwable.printStackTrace();
                    }
                }
            }
            UserSessionInfo peekInstance = UserSessionInfo.peekInstance();
            // A non-blank extraO is loaded as a custom library name with isCustom true; otherwise
            // the default name is used with isCustom false.
            boolean isBlank = CrashUtils.isBlank(peekInstance.extraO);
            boolean isCustom = !isBlank;
            String defaultSoName = StringDecoder.xorDecode("").intern();
            String soName = isBlank ? defaultSoName : peekInstance.extraO;
            if (!NativeCrashHandler.getInstance().tryLoadSo(soName, isCustom)) {
                // Both outcomes log defaultSoName, even when a custom name was tried.
                LogHelper.a(LogState.DEBUG, StringDecoder.xorDecode("").intern(), new Object[]{defaultSoName});
            } else {
                LogHelper.a(LogState.INFO, StringDecoder.xorDecode("").intern(), new Object[]{defaultSoName});
            }
            NativeLoadHook.b(appContext);
            instance.loadNativeProperties();
            CrashProgress.a(appContext);
            CrashSetupHook.f().b();
            // Pushes the hot patch id, version label, stage and test/case labels into the native
            // handler and registers the stage listener.
            b(appContext);
            a(appContext, channel);
            SessionManager.init(appContext, options);
            // The strategy fetch delay comes from the options timestamp, or 0 when no options were
            // given.
            StrategyManager.getExistingInstance().fetchStrategyDelayed(options != null ? options.getTimestamp() : 0L);
            // The remote config listener and the monitor event handler are registered on
            // TaskExecutor, not on the calling thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    com.tencent.rmonitor.base.config.c_2.a_2 listener = com.tencent.rmonitor.base.config.c_2.a_2.b;
                    RemoteConfigControl.a(StringDecoder.xorDecode("").intern(), listener);
                    MonitorEventRegistry.a_2.a().a(new MonitorEventHandler());
                }
            });
            // The caller's timestamp is the start and SystemClock.uptimeMillis() the end of the
            // reported startup span.
            StartupReporter.reportStartupDuration(timestamp, SystemClock.uptimeMillis(), false);
            ProcessExitCache.getInstance().scheduleLoad(); // lifecycle: earlier processes' exit reasons (API 30+)
            LogHelper.a(LogState.INFO, StringDecoder.xorDecode("").intern(), new Object[0]);
        }
    }

    public static synchronized void a(TableSchema plugin) {
        // contains uses equals, so re-registering an equal module is a no-op; modules added after
        // setup are not set up by that run.
        if (!d.contains(plugin)) {
            d.add(plugin);
        }
    }

    // Values longer than 100 characters are truncated before they are stored
    public static void a(ReportOptions options, UserSessionInfo appInfo) {
        // With null options nothing changes; otherwise each field is applied on its own, and a
        // 130-character version keeps only characters 0 to 99.
        if (options != null) {
            String appVersion = options.getAppVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                if (appVersion.length() > 100) {
                    LogHelper.f(StringDecoder.xorDecode("").intern(), appVersion, 100, appVersion.substring(0, 100));
                    appVersion = appVersion.substring(0, 100);
                }
                appInfo.versionName = appVersion;
                // The log receives the untruncated value straight from options.
                LogHelper.d(StringDecoder.xorDecode("").intern(), options.getAppVersion());
            }
            try {
                // With sessions enabled the truncated package is written through j and becomes
                // appKey; otherwise appKey is read back from the bytes j returns, if present.
                if (options.isEnableSession()) {
                    String appPackage = options.getAppPackage();
                    if (!TextUtils.isEmpty(appPackage)) {
                        if (appPackage.length() > 100) {
                            LogHelper.f(StringDecoder.xorDecode("").intern(), appPackage, 100, appPackage.substring(0, 100));
                            appPackage = appPackage.substring(0, 100);
                        }
                        j.a(556, StringDecoder.xorDecode("").intern(), appPackage.getBytes(), null, false);
                        appInfo.appKey = appPackage;
                    }
                } else {
                    Map bytesMap = j.a(556, null, true);
                    if (bytesMap != null) {
                        byte[] bytes = (byte[]) bytesMap.get(StringDecoder.xorDecode("").intern());
                        if (bytes != null) {
                            appInfo.appKey = new String(bytes);
                        }
                    }
                }
                LogHelper.d(StringDecoder.xorDecode("").intern(), appInfo.appKey);
            } catch (Exception e) {
                if (i) {
                    e.printStackTrace();
                }
            }
            String appChannel = options.getAppChannel();
            if (!TextUtils.isEmpty(appChannel)) {
                if (appChannel.length() > 100) {
                    LogHelper.f(StringDecoder.xorDecode("").intern(), appChannel, 100, appChannel.substring(0, 100));
                    appChannel = appChannel.substring(0, 100);
                }
                appInfo.channelName = appChannel;
                LogHelper.d(StringDecoder.xorDecode("").intern(), options.getAppChannel());
            }
            String processName = options.getProcessName();
            // Only null is rejected here, so an empty process name is stored, unlike version and
            // channel, which skip empty values.
            if (processName != null) {
                if (processName.length() > 100) {
                    LogHelper.f(StringDecoder.xorDecode("").intern(), processName, 100, processName.substring(0, 100));
                    processName = processName.substring(0, 100);
                }
                appInfo.processName = processName;
                LogHelper.d(StringDecoder.xorDecode("").intern(), processName);
            }
            String threadName = options.getThreadName();
            // Thread names are stored without the 100-character limit.
            if (threadName != null) {
                appInfo.threadName = threadName;
                LogHelper.d(StringDecoder.xorDecode("").intern(), threadName);
            }
            // Both flags are overwritten whenever options are given, including with false.
            appInfo.reportEnabled = options.isEnableNetwork();
            BuglyCustomLog.nativeEnabled = options.isSendNative();
        }
    }

    public static boolean a(UserSessionInfo appInfo) {
        List<String> list = appInfo.strategyKeys;
        // A marker in strategyKeys disables reporting without consulting remote config.
        if (list != null && list.contains(StringDecoder.xorDecode("").intern())) {
            return true;
        }
        ConfigEntry config = com.tencent.rmonitor.base.config.e_2.c_2.a().a(StringDecoder.xorDecode("").intern());
        // A missing config, an entry of another type, or a CrashReportSwitch whose b() is true all
        // count as enabled.
        if (config == null || !(config instanceof CrashReportSwitch) || ((CrashReportSwitch) config).b()) {
            return false;
        }
        LogHelper.f(StringDecoder.xorDecode("").intern(), new Object[0]);
        return true;
    }

    public static void b(Context context) {
        // Hot patch state and the version label are set first, then stage and labels when a native
        // handler exists.
        a(context);
        a();
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.setStage(g_2.e());
            instance.setTestLabel(NativeCrashLabels.c());
            instance.setCaseLabel(NativeCrashLabels.a());
        }
        // The listener is registered even when no native handler instance exists.
        g_2.h().a(new StageChangeListener());
    }
}
