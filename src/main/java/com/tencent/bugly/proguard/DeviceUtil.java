/*
 * Static helpers that read device and app facts: a memory figure parsed from a text file, an ABI
 * name inferred from the app's native library directory, and whether permissions are granted. The
 * three are independent; their only shared state is a static map that remembers each permission
 * check by permission name. Each method falls back to a default (0, the default ABI string, or
 * false) rather than throwing.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class DeviceUtil {

    public static final String EMPTY_STR_A = "";
    public static final String EMPTY_STR_C = "";

    /**
     * Keyed only by permission name, shared by every context and never cleared here, so once a
     * result is stored it is reused without asking PackageManager again, whether it was granted or
     * denied.
     */
    public static final HashMap<String, Boolean> permissionCache = new HashMap<>();

    /**
     * Returns 0 when the file is missing, unreadable, has no line with the wanted prefix, or fails
     * to parse.
     */
    public static long getTotalMemory() {
        final String mod = StringDecoder._se_v1("").intern();
        long value = 0l;
        BufferedReader reader = null;
        try {
            File file = new File(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            if (file.exists()) {
                if (file.canRead()) {
                    reader = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith(StringDecoder._se_v1("").intern())) {
                            // Takes the second field of the first matching line and scales it by
                            // 1024, so a field of 2048 gives 2097152; a non-numeric field throws
                            // before the assignment, is logged, and leaves value at 0.
                            value = Long.parseLong(line.split(StringDecoder._se_v1("").intern())[1]) * 1024;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.INSTANCE.logThrowable(mod, e);
        } finally {
            // Closing in finally releases the file on the break path and on the exception path
            // alike.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e2) {
                    Logger2.INSTANCE.logThrowable(mod, e2);
                }
            }
        }
        return value;
    }

    /**
     * Compares the end of nativeLibraryDir with four suffixes in order and returns on the first
     * hit; for the first two suffixes the returned name is a separate string, for the last two it
     * is the suffix itself. A null context, missing ApplicationInfo, empty path or no match all
     * yield the default.
     */
    public static String getAbiDir(Context context) {
        String defaultAbi = StringDecoder._se_v1("").intern();

        if (context == null) {
            return defaultAbi;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null) {
            return defaultAbi;
        }

        String libPath = appInfo.nativeLibraryDir;
        if (TextUtils.isEmpty(libPath)) {
            return defaultAbi;
        }

        if (libPath.endsWith(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (libPath.endsWith(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        String abi = StringDecoder._se_v1("").intern();
        if (libPath.endsWith(abi))
           return abi;
        String abi2 = StringDecoder._se_v1("").intern();
        if (libPath.endsWith(abi2)) {
            return abi2;
        }

        return defaultAbi;
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasPermissions(context, new String[] { permission });
    }


    /**
     * True only if every listed permission is granted, stopping at the first denial; an empty
     * array gives true, while a null context, a null PackageManager or any thrown error, such as a
     * null array, gives false.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }

            for (String perm : permissions) {
                Boolean cachedPermission = permissionCache.get(perm);
                if (cachedPermission != null) {
                    if (!cachedPermission.booleanValue()) {
                        return false;
                    }
                } else {
                    // A result of 0 is PackageManager.PERMISSION_GRANTED; the outcome is cached
                    // before returning so later calls skip the lookup.
                    boolean hasPerm = pm.checkPermission(perm, context.getPackageName()) == 0;
                    permissionCache.put(perm, hasPerm);
                    if (!hasPerm) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }
}
