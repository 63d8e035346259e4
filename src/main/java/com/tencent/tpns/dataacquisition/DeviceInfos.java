package com.tencent.tpns.dataacquisition;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.tpns.dataacquisition.a.DeviceStats;

/** Device facts for the push client's records, as {@link DeviceStats} gathers them. */
public class DeviceInfos {
    /** The active network's type name, or null when offline or not permitted to know. */
    public static String getNetworkType(Context context) {
        return DeviceStats.getNetworkTypeName(context);
    }

    public static String getDM() {
        return DeviceStats.getDeviceModel();
    }

    public static Integer getTelephonyNetworkType(Context context) {
        return DeviceStats.getNetworkType(context);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return DeviceStats.getDisplayMetrics(context);
    }

    public static String getExternalStorageInfo(Context context) {
        return DeviceStats.getExternalStorageSummary(context);
    }

    public static String getSystemMemory(Context context) {
        return DeviceStats.getMemorySummary(context);
    }

    public static String getRomMemory() {
        return DeviceStats.getStorageSummary();
    }
}
