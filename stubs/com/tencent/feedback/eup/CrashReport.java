package com.tencent.feedback.eup;

import android.content.Context;

/**
 * Stands in for the older crash SDK's facade that a host app may also carry; this app carries
 * none, so it only keeps the last code it is handed.
 */
public class CrashReport {
    private static volatile int lastCode;

    public static void a(Context context, int code) {
        lastCode = code;
    }
}
