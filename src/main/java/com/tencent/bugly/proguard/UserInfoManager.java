package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.library.BuglyCustomLog;

/**
 * The user and app facts a host engine hands to the crash monitor through the crash log facade
 * (CrashLogUtil): each goes to the crash API or the session info that the crash records read.
 */
public class UserInfoManager {

    public static void initialize(Context context, String appId, boolean debug, CrashApi.c_2 options, long startTime) {
        CrashApi.a(context, appId, debug, options);
    }

    public static void putUserData(Context context, String key, String value) {
        CrashApi.b(context, key, value);
    }

    public static void setVersion(Context context, String version) {
        CrashApi.e(context, version);
    }

    public static void setAppVersion(Context context, String version) {
        CrashApi.e(context, version);
    }

    public static void setChannel(String channel) {
        CrashApi.c(CrashApi.a, channel);
    }

    public static void setTag(Context context, String tag) {
        if (context != null) {
            UserSessionInfo.getInstance(context).setCustomTag(tag);
        }
    }

    public static void setKey(Context context, String key) {
        if (context != null) {
            UserSessionInfo.getInstance(context).setRootKey(key);
        }
    }

    public static void setSdkVersion(Context context, String version) {
        if (context != null) {
            UserSessionInfo.getInstance(context).setHostVersion(version);
        }
    }

    /** An event the host records: a custom log line that the next crash record carries. */
    public static void recordEvent(Context context, String event) {
        BuglyCustomLog.i(CrashLogUtil.EMPTY_STRING, event);
    }

    /** The host's plugins, as (id, name, version) triples. */
    public static void addEntries(String[] entries) {
        UserSessionInfo info = UserSessionInfo.peekInstance();
        if (info == null || entries == null) {
            return;
        }
        for (int i = 0; i + 2 < entries.length; i += 3) {
            info.addPlugin(entries[i], entries[i + 1], entries[i + 2]);
        }
    }
}
