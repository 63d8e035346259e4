/*
 * Package-private passthrough to PushPreferences for the stat helpers' int and long values. Each
 * call reads or writes one key and passes the caller's default along.
 */
package com.tencent.android.tpush.stat.device;

import android.content.Context;

import com.tencent.tpns.baseapi.base.PushPreferences;

/** The stat helpers' numbers (report time, network type), kept in the push settings. */
class StatPreferences {
    static int getInt(Context context, String key, int def) {
        return PushPreferences.getInt(context, key, def);
    }

    static void putInt(Context context, String key, int value) {
        PushPreferences.putInt(context, key, value);
    }

    static long getLong(Context context, String key, long def) {
        return PushPreferences.getLong(context, key, def);
    }

    static void putLong(Context context, String key, long value) {
        PushPreferences.putLong(context, key, value);
    }
}
