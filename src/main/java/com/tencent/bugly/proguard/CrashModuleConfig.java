package com.tencent.bugly.proguard;

/** A crash-module configuration entry: two switches, read by the crash store and by the manager's handled-error report. */
public class CrashModuleConfig extends ConfigEntry {
    public boolean first = false;
    public boolean second = true;

    public boolean b() {
        return first;
    }

    public boolean c() {
        return second;
    }
}
