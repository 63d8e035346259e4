package com.tencent.bugly.proguard;

/** The crash-report configuration entry: whether reporting is on, and whether debug output is. */
public class CrashReportSwitch extends ConfigEntry {
    public boolean enabled = true;
    public boolean debug = false;

    public boolean b() {
        return enabled;
    }

    public boolean c() {
        return debug;
    }
}
