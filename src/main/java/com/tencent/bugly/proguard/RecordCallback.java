/*
 * Receives one record as a string, two ints and a long.
 */
package com.tencent.bugly.proguard;

public interface RecordCallback {

    public void onRecord(String str, int i, int i2, long j);
}
