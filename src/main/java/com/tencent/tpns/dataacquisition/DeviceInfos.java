package com.tencent.tpns.dataacquisition;

import android.content.Context;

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
}
