package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

import java.util.List;

/** Reports kept for the session, sent with the hourly batch; no file hands it any, so there are none. */
public class SessionReportStore {
    public static List<ReportData> getReports() {
        return null;
    }
}
