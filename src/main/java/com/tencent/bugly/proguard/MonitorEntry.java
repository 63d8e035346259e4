package com.tencent.bugly.proguard;

/** The monitor's public entry (MonitorFacade): its members are static. */
public interface MonitorEntry {
}
