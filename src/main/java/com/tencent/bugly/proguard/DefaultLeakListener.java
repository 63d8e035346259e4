package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.meta.InspectUUID;

import app.logging.Logger2;

/** The leak listener used when the host sets none: every lingering object is a leak, none is skipped. */
public class DefaultLeakListener implements PluginTypes.LeakListener {
    private static final String TAG = "RMonitor_memory_leak";

    @Override
    public void onCheckingLeaked(int waitedSeconds, String uuid) {
        Logger2.INSTANCE.d(TAG, uuid, " still held after ", String.valueOf(waitedSeconds), "s");
    }

    @Override
    public boolean onLeaked(InspectUUID uuid) {
        Logger2.INSTANCE.i(TAG, "leaked: " + uuid);
        return true;
    }

    @Override
    public boolean onFilter(Object watched) {
        return false;
    }
}
