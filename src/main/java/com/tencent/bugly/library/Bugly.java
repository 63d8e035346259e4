package com.tencent.bugly.library;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.perf.stats.CrashCore;
import com.tencent.rmonitor.manager.PluginManager;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.proguard.AppInfoConfig;
import com.tencent.bugly.proguard.CrashReportStarter;
import com.tencent.bugly.proguard.ReportOptions;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.bugly.proguard.UserSessionInfo;
import com.tencent.bugly.proguard.vc_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The monitor's entry point: hands the settings to the monitor's own start (vc_2), keeps the user
 * id and the user data that go with each report, and logs caught exceptions.
 */
public class Bugly {
    static final String TAG = "Bugly";

    private static volatile BuglyBuilder builder;
    private static volatile Context context;
    private static volatile String userId = "";
    private static final Map<String, String> userData = new ConcurrentHashMap<>();

    public static boolean init(Context context, BuglyBuilder settings) {
        if (context == null || settings == null || settings.appId == null || settings.appId.isEmpty()) {
            return false;
        }
        builder = settings;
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
        }
        return vc_2.c;
    }

    /** The context the monitor was started with, or null before init. */
    public static Context getContext() {
        return context;
    }

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null) {
            userData.put(key, value);
        }
    }

    public static void updateUserId(Context context, String id) {
        userId = id == null ? "" : id;
    }

    public static void handleCatchException(Thread thread, Throwable error, String message, byte[] extra, boolean sync) {
        if (builder == null) {
            return;
        }
        Log.e(TAG, userId + " " + userData + " " + message, error);
    }
}
