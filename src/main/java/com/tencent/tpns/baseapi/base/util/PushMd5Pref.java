package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** Per-package flags kept beside the push settings. */
public class PushMd5Pref {
    public static int getInt(Context context, String key, int def) {
        return PushPreferences.getInt(context, key, def);
    }
}
