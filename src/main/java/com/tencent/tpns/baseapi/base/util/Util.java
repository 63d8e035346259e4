/*
 * Gathers small, stateless helpers: string and credential checks, stack-trace text, package
 * version lookups, an MD5 key, process identity and permission checks. Lookups that can fail
 * return a neutral value (empty string, 0, false or the package name) instead of throwing.
 */
package com.tencent.tpns.baseapi.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;

/** Small checks and facts the push client shares. */
public class Util {

    public static boolean isNullOrEmptyString(String s) {
        // Whitespace-only counts as empty, so checkAccessKey rejects a key of only spaces.
        return s == null || s.trim().length() == 0;
    }

    /** An access id is a positive number. */
    public static boolean checkAccessId(long accessId) {
        return accessId > 0L;
    }

    public static boolean checkAccessKey(String accessKey) {
        return !isNullOrEmptyString(accessKey);
    }

    public static String getThrowableToString(Throwable t) {
        if (t == null) return "";
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getCurAppVersion(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    public static long getCurVersionCode(Context context) {
        try {
            PackageInfo info = packageInfo(context);
            // API 28 and up read the long version code; older releases use the int field.
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (Throwable t) {
            return 0L;
        }
    }

    /** The MD5 of a string, as lower-case hex. */
    public static String getKey(String data) {
        if (data == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two hex digits, so a successful digest
            // is always 32 characters; a byte of -1 becomes ff.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Throwable t) {
            // If hashing fails the input itself is returned, not null.
            return data;
        }
    }

    public static String getCurProcessName(Context context) {
        // From API 28 the name comes straight from the platform; earlier, the running-process list
        // is searched for this pid, and the package name is the fallback.
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        } catch (Throwable ignored) {
        }
        return context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurProcessName(context);
        // A null name counts as the main process.
        return name == null || name.equals(context.getPackageName());
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }
}
