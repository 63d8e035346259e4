package com.tencent.tpns.baseapi.base.device;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The saved registration's upkeep: clearing it, the server-down window, the last resolved server address. */
public class GuidInfoManager {
    static final String SERVER_DOWN_KEY = "guid_server_down_until";
    static final String LAST_IP_KEY = "guid_server_ip";
    private static volatile String cachedToken;

    public static void clearGuidInfo(Context context) {
        PushPreferences.putString(context, GUIDInfo.PREF_KEY, null);
        cachedToken = null;
    }

    /** True while the server has asked the device to stay away. */
    public static boolean isServerDestroy(Context context) {
        return PushPreferences.getLong(context, SERVER_DOWN_KEY, 0L) > System.currentTimeMillis();
    }

    public static void updateTokenCache(String token) {
        cachedToken = token;
    }

    public static String getCachedToken() {
        return cachedToken;
    }

    public static void setLastResolvedGuidServerIP(Context context, String ip) {
        PushPreferences.putString(context, LAST_IP_KEY, ip);
    }

    public static String getLastResolvedGuidServerIP(Context context) {
        return PushPreferences.getString(context, LAST_IP_KEY, null);
    }
}
