package com.tencent.android.tpush.common;

import android.content.Context;
import android.os.Build;

import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.util.Util;

/** The device facts last reported with launch events (model, system, app version), kept when they change. */
public class DeviceInfo {
    static final String KEY = "device_info";

    /** Keeps the current facts; returns whether they changed (or were written because forced). */
    public static boolean update(Context context, boolean force) {
        String facts = Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + Util.getCurAppVersion(context);
        if (!force && facts.equals(PushPreferences.getString(context, KEY, null))) {
            return false;
        }
        PushPreferences.putString(context, KEY, facts);
        return true;
    }
}
