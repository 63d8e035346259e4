package com.tencent.bugly.proguard;

import android.os.IBinder;

/** A wake lock the app took: its binder (released by it), request flags, tag and process. */
public final class WakeLockRecord extends StackTraceRecord {
    public IBinder binder;
    public int requestCode;
    public String tag;
    public int pid;
}
