/*
 * Static helpers: two emptiness checks, the SIM operator code, a same-day test, process and
 * component checks, and a stored channel-configuration error code. Several entry names write that
 * code, and the report methods read it and send it to ServiceStat.
 */
package com.tencent.android.tpush.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.android.tpush.stat.ServiceStat;
import com.tencent.tpns.baseapi.base.PushPreferences;

import java.util.Calendar;

/** Text checks and small device facts. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Unlike isEmpty, whitespace counts as empty here: "  " is not isEmpty but is isNullOrEmpty.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The SIM operator's code, or "". */
    public static String getIsp(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            // No telephony service, a null operator or any exception all yield "" rather than
            // null.
            return op == null ? "" : op;
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean isSameDay(long a, long b) {
        // Both times are read in the default time zone, so 23:30 and 00:10 on the next day are
        // different days although they are 40 minutes apart.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    static final String CHANNEL_CONFIG_ERROR_KEY = "channel_config_error";

    /** Records why a vendor channel cannot run (its configuration is missing or wrong). */
    public static void recordConfigError(Context context, int code) {
        // Only the latest code is kept, because each record overwrites the last. Because 0 means
        // that nothing is recorded, recording 0 clears the error.
        PushPreferences.putInt(context, CHANNEL_CONFIG_ERROR_KEY, code);
    }

    public static void setChannelState(Context context, int code) {
        recordConfigError(context, code);
    }

    public static void reportMissingConfig(Context context, int code) {
        recordConfigError(context, code);
    }

    /** Reports the recorded channel configuration error, if any. */
    public static void reportConfigError(Context context) {
        int code = PushPreferences.getInt(context, CHANNEL_CONFIG_ERROR_KEY, 0);
        if (code != 0) {
            // The stored code is reported as a negative number, so code 3 is sent as -203.
            // Reporting does not clear the code, so every call reports it again.
            ServiceStat.reportErrCode(context, -200 - code, "channel config", 0, "");
        }
    }

    public static void requestChannelConfig(Context context) {
        reportConfigError(context);
    }

    static final String DISABLED_KEY = "push_disabled_state";

    public static boolean isMainProcess(Context context, String pkgName) {
        // True only when the current process name equals the package name. A separate process such
        // as "pkg:push" returns false.
        return pkgName != null && pkgName.equals(com.tencent.tpns.baseapi.base.util.Util.getCurProcessName(context));
    }

    /** The push service is not switched off in the package manager. */
    public static boolean isServiceEnabled(Context context) {
        try {
            int state = context.getPackageManager().getComponentEnabledSetting(
                    new android.content.ComponentName(context, com.tencent.android.tpush.service.PushService.class));
            // Only an explicit DISABLED counts as off; DEFAULT and ENABLED both return true, and
            // any exception returns false.
            return state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Above 0 while the user has switched push off. */
    public static int getDisabledState(Context context) {
        // Reads 0 when nothing has been stored.
        return PushPreferences.getInt(context, DISABLED_KEY, 0);
    }
}
