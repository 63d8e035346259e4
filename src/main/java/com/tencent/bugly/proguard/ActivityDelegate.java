package com.tencent.bugly.proguard;

/** Where the debug switches go: the monitor's configuration. */
public interface ActivityDelegate {
    void setConfig(ReportCallback callback);

    void removeConfig(ReportCallback callback);

    void setEnabled(boolean enabled);

    void reset();
}
