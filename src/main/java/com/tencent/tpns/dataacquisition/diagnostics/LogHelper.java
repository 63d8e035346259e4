/*
 * Thin wrappers over android.util.Log with fixed tags, plus a permission check. warn and debug
 * write only while enabled is set, but error and logError always write. hasPermission asks the
 * PackageManager whether this app's own package holds the permission.
 */
package com.tencent.tpns.dataacquisition.diagnostics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogHelper {
    /**
     * Nothing shown here changes this flag, so warn and debug output stays on.
     */
    private static boolean enabled = true;

    public static void warn(Object o) {
        if (enabled) {
            Log.w(StringDecoder._se_v1("").intern(), "" + o);
        }
    }

    public static void debug(Object o) {
        if (enabled) {
            Log.d(StringDecoder._se_v1("").intern(), "" + o);
        }
    }

    public static void error(String msg, Throwable tx) {
        Log.e(StringDecoder._se_v1("").intern(), "" + msg, tx);
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            int status = context.getPackageManager().checkPermission(permission, context.getPackageName());
            if (status == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable t) {
            // A lookup failure is logged and then reported as false, the same result as a denied
            // permission.
            error(StringDecoder._se_v1("").intern(), t);
        }
        return false;
    }

    public static void logError(Object o) {
        Log.e(StringDecoder._se_v1("").intern(), "" + o);
    }
}
