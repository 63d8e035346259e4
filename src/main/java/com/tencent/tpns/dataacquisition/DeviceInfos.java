package com.tencent.tpns.dataacquisition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Device facts for the push client's records. */
public class DeviceInfos {
    /** The active network's type name ("WIFI", "MOBILE", ...), or "" when offline. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Throwable t) {
            return "";
        }
    }
}
