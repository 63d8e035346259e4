/*
 * Looks up one value in the app's manifest meta-data.
 */
package com.tencent.tpns.baseapi.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the app's manifest meta-data. */
public class CommonHelper {
    public static Object getMetaData(Context context, String key, Object def) {
        try {
            // A failed lookup, a missing bundle or an absent key all yield the caller's default; a
            // present key returns its value as stored, whatever its type.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey(key)) {
                return ai.metaData.get(key);
            }
        } catch (Throwable ignored) {
        }
        return def;
    }
}
