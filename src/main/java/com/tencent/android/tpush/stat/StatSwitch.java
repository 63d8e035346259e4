package com.tencent.android.tpush.stat;

/** Whether stat keys are kept per process (the push client runs in the app's one process here). */
public class StatSwitch {
    private static volatile boolean keyPerProcess;

    public static boolean isKeyPerProcess() {
        return keyPerProcess;
    }

    public static void setKeyPerProcess(boolean perProcess) {
        keyPerProcess = perProcess;
    }
}
