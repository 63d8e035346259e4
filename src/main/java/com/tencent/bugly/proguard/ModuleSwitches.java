package com.tencent.bugly.proguard;

import android.content.Context;

/** Which monitor modules may start: each runs unless switched off, and none is switched off here. */
public class ModuleSwitches {
    private static ModuleSwitches instance;
    private final Context context;

    public ModuleSwitches(Context context) {
        this.context = context;
    }

    public static synchronized ModuleSwitches a(Context context) {
        if (instance == null) {
            instance = new ModuleSwitches(context);
        }
        return instance;
    }

    public boolean a(int moduleId) {
        return true;
    }
}
