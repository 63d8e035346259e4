package com.tencent.bugly.proguard;

/** Which catchers the crash manager has switched on: Java crashes, native crashes, ANR. */
public class CatcherSwitches {
    public boolean a;
    public boolean b;
    public boolean c;
}
