package com.tencent.bugly.proguard;

/** Told when the user tag (stage) registry changes; the native handler takes the stage from it. */
public class StageChangeListener {
    public void a(String stage) {
        com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler handler =
                com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler.getInstance();
        if (handler != null) {
            handler.setStage(stage);
        }
    }
}
