package com.tencent.bugly.proguard;

import android.content.Context;

/**
 * The hot patch the app runs with, which crash reports name. No patch framework is in the app,
 * so no patch is known until one is recorded.
 */
public class HotPatchManager {
    private static final HotPatchManager INSTANCE = new HotPatchManager();
    private volatile Context context;
    private volatile String patchId;
    private volatile String patchVersion;


    public static HotPatchManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getPatchId() {
        return patchId;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    /** The number of the process's live threads. */
    public int getThreadCount() {
        return Thread.activeCount();
    }
}
