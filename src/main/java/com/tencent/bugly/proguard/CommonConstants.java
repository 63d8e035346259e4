/*
 * Shared on switch, a success status code of 200 and a three-second timeout.
 */
package com.tencent.bugly.proguard;

public interface CommonConstants {

    boolean ENABLED = true;

    int STATUS_OK = 200;

    long TIMEOUT_MILLIS = 3000;
}
