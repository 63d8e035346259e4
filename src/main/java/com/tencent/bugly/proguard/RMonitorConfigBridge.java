/*
 * Passes each of the four ActivityDelegate calls unchanged to the ConfigManager singleton. The
 * bridge keeps no state, so any order these calls need is set by that manager alone.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

/**
 * Forwards calls to the RMonitor config manager.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RMonitorConfigBridge implements ActivityDelegate {

    /**
     * The receiver is handed over as is; no reference to it is kept here.
     */
    @Override
    public void setConfig(ReportCallback configReceiver) {
        com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.setConfig(configReceiver);
    }

    @Override
    public void removeConfig(ReportCallback record) {
        com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.removeConfig(record);
    }

    @Override
    public void setEnabled(boolean enabled) {
        com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.setEnabled(enabled);
    }

    @Override
    public void reset() {
        com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.reset();
    }
}
