package com.tencent.bugly.proguard;

/** Where the OkHttp listeners hand their records: the one {@link ReportListener} set. */
public class ListenerRegistry {
    private static volatile ReportListener listener;

    public static void setListener(ReportListener reportListener) {
        listener = reportListener;
    }

    public static ReportListener getListener() {
        return listener;
    }
}
