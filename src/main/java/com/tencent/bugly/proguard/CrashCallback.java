package com.tencent.bugly.proguard;

/**
 * The host's crash callback: told when a crash is handled, it may add extra data or a message to
 * the record and veto its report. The host hands one in at init; nothing in the monitor implements it.
 */
public abstract class CrashCallback {
    public abstract boolean a(boolean isNative, String type, String message, String location, String stack,
                              int marker, long time, String sessionTag, String sdkId, String channel,
                              String processName, String threadName);

    public abstract byte[] getCrashExtraData(boolean isNative, String type, String location, String stack,
                                             int marker, long time);

    public abstract String getCrashExtraMessage(boolean isNative, String type, String location, String stack,
                                                int marker, long time);

    public abstract void onCrashHandleStart(boolean isNative, String message);

    public abstract void onCrashHandleEnd(boolean isNative);
}
