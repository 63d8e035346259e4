package com.tencent.bugly.crashreport.crash.jni;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.Map;

/** What the native crash library reports a native crash to; the crash manager hands it out. */
public interface NativeExceptionHandler {
    /** The record of a native crash from its basic values, as the record file holds them. */
    CrashDetailBean packageCrashBasicDatas(String type, long time, String message, String processName,
            String stack, String threadName, String signal, String address, String tombstone,
            String crashThread, String crashThreadId, String crashTid);

    /** Adds the record file's detail values to the record. */
    void packageCrashDetailDatas(CrashDetailBean bean, String nativeLog, byte[] attachment,
            Map<String, String> threadStacks, boolean fromSignal, long memory, long freeMemory,
            long freeStorage, long totalStorage);
}
