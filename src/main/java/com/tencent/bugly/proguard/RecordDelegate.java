package com.tencent.bugly.proguard;

/** What the host hands the upload-record store to fill the records it keeps; the store only keeps it. */
public interface RecordDelegate {
}
