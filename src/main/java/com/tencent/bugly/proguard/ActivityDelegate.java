package com.tencent.bugly.proguard;

/** Where the screen's configuration switches go (RMonitorConfigBridge: the monitor's configuration). */
public interface ActivityDelegate {
    void setConfig(ReportCallback configReceiver);

    void removeConfig(ReportCallback record);

    void setEnabled(boolean enabled);

    void reset();
}
