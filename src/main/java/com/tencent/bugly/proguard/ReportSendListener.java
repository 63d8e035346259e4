package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

/** Told of each report the monitor's dispatcher sends: its plugin name and the report. */
public interface ReportSendListener {
    void a(String pluginName, ReportData data);
}
