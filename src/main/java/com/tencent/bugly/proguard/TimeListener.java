/*
 * Callback that receives a single long timestamp.
 */
package com.tencent.bugly.proguard;

/**
 * 时间回调。
 */
public interface TimeListener {

    void onTime(long timestamp);

}
