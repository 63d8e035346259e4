/*
 * Static helpers that read facts about the running app from Android: its label, package name and
 * PackageInfo, requested permissions, selected manifest meta-data values, whether this process
 * appears among running processes, the low-memory flag, text read from a file whose path is built
 * from a pid, and a channel string. Most methods catch Throwable, pass it to
 * LogHelper.warnThrowable (printing the stack trace when that returns false) and fall back to
 * null, false, an empty string or the pid. getChannelId chains readChannelFromAssets and then
 * getChannelFromMetaData. isLowMemory fills the shared static activityManager on first use.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppInfoUtil {

    /**
     * Filled by the first isLowMemory call with a non-null context and never reset, so the service
     * obtained from that first context is reused on every later call.
     */
    public static ActivityManager activityManager;

    public static final String emptyStringA = "";
    public static final String emptyStringB = "";
    public static final String emptyStringC = "";
    public static final String emptyStringD = "";
    public static final String emptyStringE = "";
    public static final String emptyStringF = "";
    public static final String emptyStringG = "";
    public static final String emptyStringH = "";
    public static final String emptyStringI = "";

    /**
     * Built once in the static initializer by splitting a decoded string; altTokens is split on
     * the same separator.
     */
    public static final String[] tokens;
    public static final String[] altTokens;

    static {
        String tokenSource = StringDecoder.xorDecode("").intern();
        String separator = StringDecoder.xorDecode("").intern();

        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces.
        tokens = tokenSource.split(separator);
        altTokens = StringDecoder.xorDecode("").intern().split(separator);
    }

    /**
     * Returns the file text up to the first NUL character, or the pid as text on any failure, so
     * pid 1234 yields "1234" when the file can't be read.
     */
    public static String readProcLine(int pid) {
        String result;
        String prefix = StringDecoder.xorDecode("").intern();
        Reader reader = null;
        try {
            reader = new FileReader(new StringBuilder(prefix).append(pid)
                    .append(StringDecoder.xorDecode("").intern()).toString());
            // A new char array is zero-filled, so when the file is shorter than 512 chars the NUL
            // scan below stops where read() stopped writing; longer content is cut at 512 chars.
            char[] buffer = new char[512];
            reader.read(buffer);
            int length = 0;
            // the content ends at the first NUL character
            while (length < buffer.length) {
                if (buffer[length] == 0) {
                    break;
                }
                length++;
            }
            // When no NUL occurs, length reaches 512 and the whole buffer is kept.
            result = new String(buffer).substring(0, length);
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            result = String.valueOf(pid);
        } finally {
            // Runs on both the success and failure paths; an error while closing is swallowed so
            // it can't replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Returns the label PackageManager resolves for this app's ApplicationInfo, or null for a null
     * context, a missing manager or info, a null label, or any Throwable.
     */
    public static String getAppName(Context context) {
        String appName = null;
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (packageManager != null && applicationInfo != null) {
                CharSequence labelSequence = packageManager.getApplicationLabel(applicationInfo);
                if (labelSequence != null) {
                    appName = labelSequence.toString();
                }
            }
        } catch (Throwable e) {
            boolean warnThrowable = LogHelper.warnThrowable(e);
            if (warnThrowable) {
                return appName;
            }
            e.printStackTrace();
            return appName;
        }
        return appName;
    }

    /**
     * Looks up one decoded key in the map, splits its value on a decoded separator and trims each
     * piece; returns null for a null map, a missing or empty value, or any Throwable.
     */
    public static List<String> getCommaList(Map<String, String> allowExport) {
        List<String> result;
        if (allowExport == null) {
            return null;
        }
        try {
            String val = allowExport.get(StringDecoder.xorDecode("").intern());
            if (val != null && val.length() != 0) {
                // As with any String.split, the separator is a regular expression and trailing
                // empty pieces are dropped, while empty pieces elsewhere remain as empty strings
                // after trimming.
                String[] split = val.split(StringDecoder.xorDecode("").intern());
                for (int index = 0; index < split.length; index++) {
                    split[index] = split[index].trim();
                }
                // Arrays.asList wraps the array, so the returned list is fixed-size and callers
                // can't add or remove entries.
                result = Arrays.asList(split);
            } else {
                return null;
            }
        } catch (Throwable t) {
            boolean warnThrowable = LogHelper.warnThrowable(t);
            if (warnThrowable) {
                return null;
            }
            t.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * A null manager counts as being in the running list and returns true, a null process list
     * returns false, and otherwise the result is true only when some entry's pid equals this
     * process's pid; each outcome logs its own decoded debug message.
     */
    public static boolean isInRunningProcesses(ActivityManager am) {
        if (am == null) {
            LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
            return false;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcesses) {
            if (appProcessInfo.pid == myPid) {
                LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
                return true;
            }
        }
        LogHelper.debug(StringDecoder.xorDecode("").intern(), new Object[0]);
        return false;
    }

    /**
     * Checks the permissions declared in the manifest, not whether they were granted; the
     * comparison is exact and case-sensitive, and a null context or a null or blank name returns
     * false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null || permission.trim().length() <= 0) {
            return false;
        }
        try {
            // 4096 is PackageManager.GET_PERMISSIONS; without it requestedPermissions would not be
            // filled in.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (String requestedPermission : requestedPermissions) {
                    if (permission.equals(requestedPermission)) return true;
                }
            }
        } catch (Throwable e) {
            boolean isThrowable = LogHelper.warnThrowable(e);
            if (!isThrowable) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies up to seven decoded meta-data keys from the manifest into a new map, converting each
     * value with toString; absent keys are left out, so the map may be empty. Returns null for a
     * null context, a missing meta-data bundle or any Throwable.
     */
    public static Map<String, String> getMetaDataMap(Context context) {
        String key1 = StringDecoder.xorDecode("").intern();
        String key2 = StringDecoder.xorDecode("").intern();
        String key3 = StringDecoder.xorDecode("").intern();
        String key4 = StringDecoder.xorDecode("").intern();
        String key5 = StringDecoder.xorDecode("").intern();
        String key6 = StringDecoder.xorDecode("").intern();
        String key7 = StringDecoder.xorDecode("").intern();

        if (context == null) {
            return null;
        }

        try {
            // 128 is PackageManager.GET_META_DATA; without that flag the metaData bundle is not
            // loaded.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData == null) {
                return null;
            }

            HashMap<String, String> map = new HashMap<>();
            Object value = metaData.get(key7);
            if (value != null) {
                map.put(key7, value.toString());
            }

            value = metaData.get(key6);
            if (value != null) {
                map.put(key6, value.toString());
            }

            value = metaData.get(key5);
            if (value != null) {
                map.put(key5, value.toString());
            }

            value = metaData.get(key4);
            if (value != null) {
                map.put(key4, value.toString());
            }

            value = metaData.get(key3);
            if (value != null) {
                map.put(key3, value.toString());
            }

            value = metaData.get(key2);
            if (value != null) {
                map.put(key2, value.toString());
            }

            value = metaData.get(key1);
            if (value != null) {
                map.put(key1, value.toString());
            }

            return map;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Uses flags 0, so the PackageInfo has no permissions or meta-data filled in; a null context
     * makes getPackageName return null and the following getPackageManager call throw, which the
     * catch turns into null.
     */
    public static PackageInfo getPackageInfo2(Context appContext) {
        try {
            String pkgName = getPackageName(appContext);
            return appContext.getPackageManager()
                    .getPackageInfo(pkgName, 0);
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Returns null for a null context and a decoded fallback string when getPackageName throws.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String packageName = context.getPackageName();
            return packageName;
        } catch (Throwable e) {
            boolean isThrowable = LogHelper.warnThrowable(e);
            if (!isThrowable) {
                e.printStackTrace();
            }
            return StringDecoder.xorDecode("").intern();
        }
    }

    /**
     * Reads ActivityManager.MemoryInfo.lowMemory and logs an error message when it is set; a null
     * context or any Throwable yields false.
     */
    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        if (activityManager == null) {
            String stringName = StringDecoder.xorDecode("").intern();
            activityManager = (ActivityManager) context.getSystemService(stringName);
        }

        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            boolean lowMemory = memoryInfo.lowMemory;
            if (lowMemory) {
                String msg = StringDecoder.xorDecode("").intern();
                LogHelper.error(msg);
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            boolean isThrowable = LogHelper.warnThrowable(e);
            if (!isThrowable) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * The asset-file value wins; the manifest meta-data is consulted only when that value is blank
     * per CrashUtils.isBlank. A null context returns emptyStringA without reading either source.
     */
    public static String getChannelId(Context context) {
        if (context == null) return emptyStringA;
        String uuid = readChannelFromAssets(context);

        boolean isBlank = CrashUtils.isBlank(uuid);
        if (isBlank) {
            uuid = getChannelFromMetaData(context);
        }
        return uuid;
    }

    /**
     * The asset path comes from a shared-preferences entry, or a decoded default when that entry
     * is blank; the asset is parsed as java.util.Properties and one decoded property is returned,
     * defaulting to emptyStringA. The stream is closed on every exit before returning or
     * rethrowing.
     */
    public static String readChannelFromAssets(Context context) {
        String channelLogPrefix = StringDecoder.xorDecode("").intern();
        String pathLogPrefix = StringDecoder.xorDecode("").intern();
        String channelUuid = emptyStringA;
        SharedPreferences prefs = CrashUtils.getSharedPrefs(StringDecoder.xorDecode("").intern(), context);
        InputStream inputStream = null;

        try {
            String path = prefs.getString(StringDecoder.xorDecode("").intern(), emptyStringA);
            if (CrashUtils.isBlank(path)) {
                path = StringDecoder.xorDecode("")
                        .intern();
            }

            String logMsg = new StringBuilder(pathLogPrefix).append(path).toString();
            LogHelper.info(logMsg);
            // A path equal to emptyStringA skips opening any asset, and emptyStringA is returned.
            if (!path.equals(emptyStringA)) {
                AssetManager assetManager = context.getAssets();
                inputStream = assetManager.open(path);
                Properties properties = new Properties();
                properties.load(inputStream);
                String channelName = StringDecoder.xorDecode("").intern();
                channelUuid = properties.getProperty(channelName, emptyStringA);
                String debugMsg = new StringBuilder(channelLogPrefix).append(channelUuid).toString();
                LogHelper.log(LogState.INFO, debugMsg, new Object[0]);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogHelper.logThrowable(LogState.WARN, e);
                    }
                }

                return channelUuid;
            } else {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogHelper.logThrowable(LogState.WARN, e);
                    }
                }

                return channelUuid;
            }

        } catch (Exception e) {
            String errorMsg = StringDecoder.xorDecode("").intern();
            LogHelper.warn(errorMsg);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    LogHelper.logThrowable(LogState.WARN, e2);
                }
            }
            return channelUuid;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    LogHelper.warnThrowable(e3);
                }
            }

            throw th;
        }
    }

    /**
     * Reads one decoded meta-data key (128 is GET_META_DATA) and returns its toString form, or
     * emptyStringA when the key is absent; a null context or missing meta-data bundle throws
     * inside the try, is logged and also yields emptyStringA.
     */
    public static String getChannelFromMetaData(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 128);
            Object channelObj = appInfo.metaData.get(StringDecoder.xorDecode("").intern());

            if (channelObj != null) {
                return channelObj.toString();
            }
            return emptyStringA;
        } catch (Throwable e) {
            String errorMsg = StringDecoder.xorDecode("").intern();
            LogHelper.warnWithArgs(errorMsg, new Object[0]);
        }

        return emptyStringA;
    }


}
