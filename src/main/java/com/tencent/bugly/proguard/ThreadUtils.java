/*
 * Tells whether the calling thread runs a given Looper or the main Looper; a null Looper gives
 * false.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return isOnThread(Looper.getMainLooper());
    }

    public static boolean isOnThread(Looper looper) {
        if (looper != null && Thread.currentThread() == looper.getThread()) {
            return true;
        }
        return false;

    }

}
