/*
 * Registration path: registerPush keeps the application context, installs the activity lifecycle
 * hooks once, and starts PushService. On the common worker thread it then fetches the GUID info,
 * reports it to the callback and as a REGISTER_RESULT broadcast, and on success stores the token
 * for launch reports and connects MQTT. Vendor channels start after the broadcast when they are
 * enabled, and FCM starts only inside that branch. The lifecycle hooks feed LaunchTask for launch
 * and click reporting, and the static context is shared with getContext and onOtherPushRegister.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushVerifier;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.manager.ConfigManager;
import com.tencent.android.tpush.service.PushService;
import com.tencent.android.tpush.stat.launch.LaunchTask;
import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.core.guid.GuidManager;

/**
 * The push client's entry: registers the device with the push server (through {@link GuidManager})
 * on the worker thread, answers the callback, tells the app's {@link XGPushBaseReceiver}, once
 * registered connects to the server over MQTT, and starts the vendor (and FCM) channels when the app
 * uses them.
 */
public class XGPushManager {
    private static final String TAG = "XGPushManager";
    static final String OTHER_PUSH_TOKEN_KEY = "xg_other_push_token";
    /**
     * Set by registerPush, or by onOtherPushRegister while still null. It is null before either
     * runs, so callers of getContext must handle null.
     */
    private static volatile Context context;
    /**
     * The Application that the lifecycle callbacks were registered on. It is compared by identity
     * so that repeated registerPush calls do not add a second set of callbacks.
     */
    private static volatile Context watched;

    public static Context getContext() {
        return context;
    }

    public static void registerPush(Context ctx, final XGIOperateCallback callback) {
        if (ctx == null) {
            // With no context, the failure is reported at once on the caller's thread with code
            // -1, and no broadcast is sent.
            if (callback != null) callback.onFail(null, -1, "context is null");
            return;
        }
        final Context appContext = ctx.getApplicationContext();
        context = appContext;
        watchActivities(appContext);
        try {
            // A failed service start is only logged; registration continues on the worker thread
            // either way.
            appContext.startService(new Intent(appContext, PushService.class));
        } catch (Throwable t) {
            TLogger.w(TAG, "push service not started", t);
        }
        // The GUID lookup runs off the caller's thread, so the callback and broadcast come from
        // the worker thread.
        CommonWorkingThread.getInstance().execute(new TTask(TAG) {
            @Override
            public void TRun() {
                GUIDInfo info = GuidManager.getGuidInfo(appContext, null);
                Intent result = new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT).setPackage(appContext.getPackageName());
                result.putExtra(XGPushBaseReceiver.EXTRA_CODE, info.errCode);
                result.putExtra(XGPushBaseReceiver.EXTRA_ACCESS_ID, XGApiConfig.getAccessId(appContext));
                // The error code and access id go into the broadcast in both outcomes. The token
                // extra is added only in the success branch.
                if (info.isError()) {
                    TLogger.w(TAG, "register failed: " + info.errCode);
                    // On failure the callback gets the record's result text as its message. MQTT
                    // is not connected and the token is not stored.
                    if (callback != null) callback.onFail(null, info.errCode, info.result);
                } else {
                    result.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, info.token);
                    LaunchTask.setToken(appContext, info.token, null);
                    if (callback != null) callback.onSuccess(info.token, 0);
                    // Order on success: token to LaunchTask, then the callback, then the MQTT
                    // connect. The connect happens only after a successful registration.
                    ConfigManager.getInstance().mqttClient.connect(null);
                }
                // The broadcast follows the callback in both outcomes and goes only to the app's
                // own package, where XGPushBaseReceiver turns it into onRegisterResult.
                appContext.sendBroadcast(result);
                // Vendor channels start whatever the registration outcome. FCM is nested inside
                // this switch, so enabling FCM alone starts nothing. The receiver is verified only
                // after success.
                if (XGPushConfig.isUsedOtherPush(appContext)) {
                    ChannelManager channels = ChannelManager.getInstance(appContext);
                    channels.startDefaultChannel();
                    if (XGPushConfig.isUsedFcmPush(appContext)) {
                        channels.startFcmChannel();
                    }
                    if (!info.isError()) {
                        PushVerifier.verifyReceiver(appContext);
                    }
                }
            }
        });
    }

    /** Activity-launch hook: a started activity may be a launch (or a notification click) to report. */
    public static void onActivityStarted(Activity activity) {
        LaunchTask.handleActivityLaunch(activity, "onActivityStarted");
    }

    /** Activity-launch hook: the app left the screen; its next start after a while is a new launch. */
    public static void onActivityStoped(Activity activity) {
        LaunchTask.markResume(activity, "onActivityStoped");
    }

    private static void watchActivities(Context appContext) {
        // If this Application is already watched, or the context is not an Application, no hooks
        // are installed. In that case only direct calls to the public hooks reach LaunchTask.
        if (watched == appContext || !(appContext instanceof Application)) return;
        watched = appContext;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Delegates to the public static hook, so automatic and manual calls report the
                // same way.
                XGPushManager.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Same delegation for stops, which LaunchTask uses to mark the next start as a
                // resume.
                XGPushManager.onActivityStoped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** A vendor channel's token arrived: it is kept for the client. */
    public static void onOtherPushRegister(Context ctx, Intent intent) {
        if (ctx == null || intent == null) return;
        // A vendor token arriving before registerPush still fills the shared context.
        if (context == null) context = ctx.getApplicationContext();
        TLogger.i(TAG, "vendor token " + intent);
        // The whole intent is stored as an intent-scheme URI string, which Intent.parseUri can
        // rebuild. Each new token overwrites the previous one.
        PushPreferences.putString(ctx, OTHER_PUSH_TOKEN_KEY, intent.toUri(Intent.URI_INTENT_SCHEME));
    }
}
