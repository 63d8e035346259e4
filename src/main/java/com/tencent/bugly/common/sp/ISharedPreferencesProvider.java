package com.tencent.bugly.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** Hands out the monitor's preference files; the host may put its own in place. */
public interface ISharedPreferencesProvider {
    SharedPreferences getSharedPreferences(Context context, String name, boolean multiProcess);
}
