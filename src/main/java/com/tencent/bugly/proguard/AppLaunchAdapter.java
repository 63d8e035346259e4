/*
 * Implements AppLaunch by forwarding each call. install passes the context to
 * AppLaunchMonitorInstaller. The reporting, tag and span calls go unchanged to the shared
 * LaunchMonitor.Holder.INSTANCE, so all launch state lives in that one monitor and none in this
 * adapter.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.launch.AppLaunch;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;

public class AppLaunchAdapter implements AppLaunch {
    @Override
    public void install(Context context) {
        AppLaunchMonitorInstaller.a(context);
    }

    @Override
    public void reportAppFullLaunch() {
        LaunchMonitor.Holder.INSTANCE.reportAppFullLaunch();
    }

    @Override
    public void addTag(String str) {
        LaunchMonitor.Holder.INSTANCE.addTag(str);
    }

    @Override
    public void spanStart(String str, String str2) {
        LaunchMonitor.Holder.INSTANCE.spanStart(str, str2);
    }

    @Override
    public void spanEnd(String str) {
        LaunchMonitor.Holder.INSTANCE.spanEnd(str);
    }

    @Override
    public void endSpanFromLaunch(String str) {
        LaunchMonitor.Holder.INSTANCE.endSpanFromLaunch(str);
    }
}
