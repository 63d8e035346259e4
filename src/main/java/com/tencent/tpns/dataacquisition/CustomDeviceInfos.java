/*
 * Reads device facts from Android system services, each read wrapped so that a missing service or
 * a thrown exception yields an empty string, null or an empty JSON array instead of an exception.
 * The two Wi-Fi connection readers share one lookup of the current connection info, while the scan
 * reader ranks the last scan's networks by signal level.
 */
package com.tencent.tpns.dataacquisition;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Device facts that need permissions or settings: SIM operator, Wi-Fi, the device's id. */
public class CustomDeviceInfos {

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null service gives ""; any exception thrown during the lookup or the read, such as
            // a missing permission, is caught below and also gives "".
            return tm == null ? "" : tm.getSimOperator();
        } catch (Throwable t) {
            return "";
        }
    }

    private static WifiInfo wifi(Context context) {
        try {
            // Looks up the Wi-Fi service through the application context; null is returned both
            // when the service is absent and when the lookup throws.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getWiFiBBSID(Context context) {
        WifiInfo info = wifi(context);
        // Reports the connection's BSSID, or "" when no connection info could be read.
        return info == null ? "" : info.getBSSID();
    }

    public static String getWiFiSSID(Context context) {
        WifiInfo info = wifi(context);
        return info == null ? "" : info.getSSID();
    }

    /** The device's Android id. */
    public static String getFacilityIdentity(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return "";
        }
    }

    /** The strongest Wi-Fi networks seen in the last scan, at most {@code max}. */
    public static JSONArray getWifiTopN(Context context, int max) {
        JSONArray result = new JSONArray();
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Sorts a copy, so the list the manager returned is left unchanged.
            List<ScanResult> scans = wm == null ? null : new ArrayList<>(wm.getScanResults());
            if (scans == null) return result;
            // Sorts by descending level, so the strongest signal comes first: levels -40, -70, -55
            // become -40, -55, -70, and with max 2 the -40 and -55 networks are kept.
            scans.sort((a, b) -> Integer.compare(b.level, a.level));
            // A max of zero or less yields an empty array.
            for (int i = 0; i < scans.size() && i < max; i++) {
                JSONObject o = new JSONObject();
                o.put("bs", scans.get(i).BSSID);
                o.put("ss", scans.get(i).SSID);
                result.put(o);
            }
        } catch (Throwable ignored) {
        }
        // An exception part way through the loop leaves the entries put before it, so the array
        // may hold fewer than max entries.
        return result;
    }
}
