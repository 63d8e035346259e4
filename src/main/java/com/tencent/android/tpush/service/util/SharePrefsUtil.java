package com.tencent.android.tpush.service.util;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The vendor channels' settings (tokens, app ids), in the push settings. */
public class SharePrefsUtil {
    public static String getString(Context context, String key, String def) {
        return PushPreferences.getString(context, key, def);
    }

    public static void setString(Context context, String key, String value) {
        PushPreferences.putString(context, key, value);
    }
}
