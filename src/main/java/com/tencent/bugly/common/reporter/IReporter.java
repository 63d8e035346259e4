package com.tencent.bugly.common.reporter;

import com.tencent.bugly.common.reporter.data.ReportData;

/** Sends one report; the callback hears how it ended. */
public interface IReporter {

    boolean reportNow(ReportData data, ReportCallback callback);

    interface ReportCallback {
        void onSuccess(int dbId, int contentLength);

        void onFailure(int errorCode, String errorMsg, int dbId, int contentLength);

        void onCached();

        void onBlocked(int dbId);
    }
}
