package com.tencent.bugly.library;

import android.app.Application;
import android.content.Context;

import app.perf.stats.CrashCore;
import com.tencent.rmonitor.manager.PluginManager;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.proguard.AppInfoConfig;
import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.CrashReportStarter;
import com.tencent.bugly.proguard.ReportOptions;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.bugly.proguard.UserInfoManager;
import com.tencent.bugly.proguard.UserSessionInfo;
import com.tencent.bugly.proguard.vc_2;

/**
 * The monitor's entry point: hands the settings to the monitor's own start (vc_2) and the named
 * monitors to the plugin manager; the user id, the user data and caught exceptions go to the crash
 * API and the crash manager.
 */
public class Bugly {
    static final String TAG = "Bugly";

    private static volatile Context context;

    public static boolean init(Context context, BuglyBuilder settings) {
        if (context == null || settings == null || settings.appId == null || settings.appId.isEmpty()) {
            return false;
        }
        Bugly.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppInfoConfig.setAppId(settings.appId);
        AppInfoConfig.setAppKey(settings.appKey);
        AppInfoConfig.setAppVersion(settings.appVersion);
        AppInfoConfig.setBuildNumber(settings.buildNumber);
        AppInfoConfig.setAppChannel(settings.appChannel);
        AppInfoConfig.checkAndSetAppVersionMode(settings.appVersionType);
        AppInfoConfig.setModel(settings.deviceModel);
        AppInfoConfig.setUniqueId(settings.uniqueId);
        // anr: the all-thread-stack switches go to the session info that the crash and ANR handlers read
        UserSessionInfo.getInstance(Bugly.context).setReportFlags(settings.enableAllThreadStackCrash,
                settings.enableAllThreadStackAnr);
        // the report server's address comes from a setting
        StrategyBean.defaultPrimaryChannel = UploadHelper.getBaseUrl();
        StrategyBean.defaultSecondaryChannel = UploadHelper.getFallbackUrl();
        UploadHelper.fallbackUrl = UploadHelper.getFallbackUrl();
        ReportOptions options = new ReportOptions()
                .setAppVersion(settings.appVersion)
                .setAppChannel(settings.appChannel)
                .setDeviceId(settings.uniqueId);
        options.setDebug(settings.debugMode);
        // the crash module joins the monitor's start as the crash API's init registers it
        vc_2.a(CrashReportStarter.getInstance());
        vc_2.a(Bugly.context, settings.appId, settings.debugMode, options, System.currentTimeMillis());
        // the performance monitor's start: its plugin manager runs the core (plugins' preferences,
        // database, session id) on this application
        if (Bugly.context instanceof Application) {
            CrashCore.application = (Application) Bugly.context;
            PluginManager.INSTANCE.init();
            PluginManager.INSTANCE.startPlugins(settings.monitors);
        }
        return vc_2.c;
    }

    /** The context the monitor was started with, or null before init. */
    public static Context getContext() {
        return context;
    }

    public static void putUserData(Context context, String key, String value) {
        UserInfoManager.putUserData(context, key, value);
    }

    public static void updateUserId(Context context, String id) {
        CrashApi.i(context, id);
    }

    public static void handleCatchException(Thread thread, Throwable error, String message, byte[] extra, boolean sync) {
        CrashApi.a(error, thread, sync, message, extra);
    }
}
