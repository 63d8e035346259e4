/*
 * Static accessors over the push client's stored settings. Each channel switch is a boolean in
 * PushPreferences under its own key and reads as false until it is set. The access id, access key
 * and token come from the base API's config and from the stored GUID record. Nothing is cached
 * here, so every getter reads storage again.
 */
package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.device.GUIDInfo;
import com.tencent.tpns.baseapi.base.logger.LoggerInterface;
import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

/** The push client's switches (vendor and FCM channels), its logger, its identity and token. */
public class XGPushConfig {
    /**
     * These strings are the stored names of the switches. Changing one loses any value already
     * saved under the old name.
     */
    static final String OTHER_PUSH_KEY = "xg_enable_other_push";
    static final String FCM_PUSH_KEY = "xg_enable_fcm_push";
    static final String FCM_FIRST_KEY = "xg_use_fcm_first";
    static final String YYB_PUSH_KEY = "xg_enable_yyb_push";

    public static void setTPushLogger(LoggerInterface logger) {
        TBaseLogger.setLogger(logger);
    }

    /**
     * XGPushManager reads this switch on its worker thread after registration, so it must be set
     * before registerPush for vendor channels to start on that run.
     */
    public static void enableOtherPush(Context context, boolean enable) {
        PushPreferences.putBoolean(context, OTHER_PUSH_KEY, enable);
    }

    public static boolean isUsedOtherPush(Context context) {
        return PushPreferences.getBoolean(context, OTHER_PUSH_KEY, false);
    }

    /**
     * This switch only matters when enableOtherPush is also on, because XGPushManager checks it
     * inside the vendor-channel branch.
     */
    public static void enableFcmPush(Context context, boolean enable) {
        PushPreferences.putBoolean(context, FCM_PUSH_KEY, enable);
    }

    public static boolean isUsedFcmPush(Context context) {
        return PushPreferences.getBoolean(context, FCM_PUSH_KEY, false);
    }

    public static void setUseFcmFirst(Context context, boolean first) {
        PushPreferences.putBoolean(context, FCM_FIRST_KEY, first);
    }

    public static boolean isUseFcmFirst(Context context) {
        return PushPreferences.getBoolean(context, FCM_FIRST_KEY, false);
    }

    public static boolean isEnableYYBPush(Context context) {
        return PushPreferences.getBoolean(context, YYB_PUSH_KEY, false);
    }

    public static long getAccessId(Context context) {
        return XGApiConfig.getAccessId(context);
    }

    public static String getAccessKey(Context context) {
        return XGApiConfig.getAccessKey(context);
    }

    /** The device token of the last successful registration, or null. */
    public static String getToken(Context context) {
        // The token comes from the stored GUID record. A record that reports an error yields null
        // instead of whatever token field it holds.
        GUIDInfo info = GUIDInfo.getGuidInfoFromShar(context);
        return info.isError() ? null : info.token;
    }
}
