/*
 * Passes the context in one static call to the launch monitor's single holder instance, which
 * installs it.
 */
package com.tencent.rmonitor.launch;

import android.content.Context;

import com.tencent.bugly.proguard.LaunchMonitor;

/** Installs the launch monitor. */
public class AppLaunchMonitorInstaller {
    public static void a(Context context) {
        LaunchMonitor.Holder.INSTANCE.install(context);
    }
}
