package com.tencent.bugly.proguard;

/** The crash log facade's host callback (CrashLogUtil.setCallback/getCallback): the host hands it in. */
public class CallbackHolder {
    public interface Callback {
    }
}
