package com.tencent.bugly.proguard;

import android.content.Context;

/** A start hook run after the native library is loaded; the app has no work for it. */
public class NativeLoadHook {
    private static volatile Context context;

    public static void b(Context appContext) {
        context = appContext;
    }
}
