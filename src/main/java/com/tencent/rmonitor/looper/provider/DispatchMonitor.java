package com.tencent.rmonitor.looper.provider;

import com.tencent.bugly.proguard.ReportSettings;

import dispatch.DispatchStrategy;

public interface DispatchMonitor {

    boolean prepare(Thread thread, ReportSettings reportSettings, DispatchStrategy dispatchStrategy);

    void stop();

    void dispatchStart(long messageTargetHashCode);

    void dispatchEnd(long messageTargetHashCode, long dispatchTimeCostMs);
}
