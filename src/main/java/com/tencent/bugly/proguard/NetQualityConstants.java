/*
 * Log tag and default off switch for network quality monitoring.
 */
package com.tencent.bugly.proguard;

public interface NetQualityConstants {
    String LOG_TAG = "RMonitor_net_quality";
    boolean DEFAULT_ENABLED = false;
}
