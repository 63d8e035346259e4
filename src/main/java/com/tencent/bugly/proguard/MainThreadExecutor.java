package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;

/** Runs the crash reporter's tasks on the main thread, in the order they are posted. */
public class MainThreadExecutor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public boolean post(Runnable task) {
        return task != null && handler.post(task);
    }
}
