package com.tencent.android.tpush.service.util;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The push service's stored texts (message receipts), in the push settings. */
public class StorageUtils {
    public static String getString(Context context, String key) {
        return PushPreferences.getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        PushPreferences.putString(context, key, value);
    }
}
