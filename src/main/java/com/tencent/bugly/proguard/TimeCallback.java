/*
 * Callback receiving an elapsed time measured in milliseconds.
 */
package com.tencent.bugly.proguard;

public interface TimeCallback {

    void onElapsed(long millis);
}
