package com.tencent.bugly.proguard;

/** A handler of the monitor's own events, registered with ve_2 at start. */
public class MonitorEventHandler {
}
