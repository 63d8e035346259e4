package com.tencent.bugly.crashreport.crash.jni;

/** What the native crash library reports a native crash to; the crash manager hands it out. */
public interface NativeExceptionHandler {
}
