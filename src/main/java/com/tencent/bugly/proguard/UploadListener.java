package com.tencent.bugly.proguard;

/** Told when an upload of a command starts and when it ends, with the server's answer. */
public interface UploadListener {
    void onUploadStart(int cmdId);

    void onUploadFinished(int cmdId, ReportHeader response, long sentBytes, long receivedBytes,
            boolean success, String message, String tag, long time);
}
