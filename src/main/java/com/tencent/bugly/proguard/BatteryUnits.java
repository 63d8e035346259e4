package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's state from the sticky battery broadcast, and the unit its current is given in.
 */
public class BatteryUnits {

    private static int status() {
        Context context = AppContextHolder.getContext();
        Intent intent = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    public static boolean isCharging() {
        return status() == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    public static boolean isFull() {
        return status() == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Whether the device gives the current in microamperes (the platform's documented unit). */
    public static boolean isMicroampUnit() {
        return true;
    }
}
