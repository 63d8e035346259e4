/*
 * Contract for watching message dispatch on one thread. prepare binds the monitor to a thread,
 * settings and listener; dispatchStart and dispatchEnd bracket each message.
 */
package com.tencent.rmonitor.looper.provider;

import com.tencent.bugly.proguard.LooperObserver;
import com.tencent.bugly.proguard.ReportSettings;

public interface DispatchMonitor {

    boolean prepare(Thread thread, ReportSettings reportSettings, LooperObserver.Listener listener);

    void stop();

    void dispatchStart(long messageTargetHashCode);

    void dispatchEnd(long messageTargetHashCode, long dispatchTimeCostMs);
}
