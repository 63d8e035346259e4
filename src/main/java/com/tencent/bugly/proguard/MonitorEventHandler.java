package com.tencent.bugly.proguard;

/** A handler of the monitor's own events, registered with MonitorEventRegistry at start. */
public class MonitorEventHandler {
}
