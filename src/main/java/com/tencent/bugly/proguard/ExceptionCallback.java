/*
 * Callback that receives an exception passed in by the code that reports it.
 */
package com.tencent.bugly.proguard;

public interface ExceptionCallback {

    void onError(Exception exc);
}
