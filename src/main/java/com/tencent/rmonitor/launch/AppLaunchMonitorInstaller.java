package com.tencent.rmonitor.launch;

import android.content.Context;

import com.tencent.bugly.proguard.EventListener2;

/** Installs the launch monitor. */
public class AppLaunchMonitorInstaller {
    public static void a(Context context) {
        EventListener2.Holder.INSTANCE.install(context);
    }
}
