package com.tencent.bugly.proguard;

import android.content.Context;

/** Which monitor modules may start: each runs unless switched off, and none is switched off here. */
public class t3_2 {
    private static t3_2 instance;
    private final Context context;

    public t3_2(Context context) {
        this.context = context;
    }

    public static synchronized t3_2 a(Context context) {
        if (instance == null) {
            instance = new t3_2(context);
        }
        return instance;
    }

    public boolean a(int moduleId) {
        return true;
    }
}
