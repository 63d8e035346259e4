package com.tencent.bugly.proguard;

import com.tencent.rmonitor.looper.MonitorInfo;

/** What watches a looper's messages for lags. */
public class LooperObserver {

    /** Told when a lag's stacks have been taken (its {@link MonitorInfo} holds them). */
    public interface Listener {
        void onAfterStack(MonitorInfo info);
    }
}
