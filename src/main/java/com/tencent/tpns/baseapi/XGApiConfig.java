package com.tencent.tpns.baseapi;

import android.content.Context;
import android.os.PowerManager;

import com.tencent.tpns.baseapi.core.PushIdentityStore;

/**
 * The push client's app identity, as the API names it: the access id and key that
 * {@link PushIdentityStore} keeps (the key is its access token).
 */
public class XGApiConfig extends PushIdentityStore {

    public static String getAccessKey(Context context) {
        return getAccessToken(context);
    }

    public static void setAccessKey(Context context, String accessKey) {
        setAccessToken(context, accessKey);
    }

    public static boolean isPowerSaveMode(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isPowerSaveMode();
        } catch (Throwable t) {
            return false;
        }
    }
}
