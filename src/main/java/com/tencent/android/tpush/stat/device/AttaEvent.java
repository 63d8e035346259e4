/*
 * Utility methods shared by the statistics code. It keeps process-wide state in static fields: a
 * per-accessId SDK version cache, a lazily created logger and random generator, the cached process
 * name and app version name, the last report time and the network type. The report time and
 * network type are backed by StatPreferences, so a value saved in one run is read back in a later
 * one. Other helpers convert version strings to numbers, hash strings to hex, turn stack traces
 * into JSON arrays, gunzip byte arrays and find the system HTTP proxy.
 */
package com.tencent.android.tpush.stat.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.util.AppInfoProvider;
import com.tencent.android.tpush.service.util.IntentUtils;
import com.tencent.android.tpush.stat.StatSwitch;
import com.tencent.tpns.baseapi.base.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.json.JSONArray;

/**
 * 统计模块工具方法。
 * 提供按 accessId 缓存的版本号、StatLogger 单例、网络代理探测、
 * 上报时间戳以及进程名等数据访问入口。
 */

public class AttaEvent {

    /**
     * Maps accessId to SDK version string. Only successful lookups from getXgSdkVersion are
     * stored, so a failed lookup is retried on the next call. The map is not synchronized.
     */
    private static Map<Long, String> accessIdVersionCache = new HashMap<Long, String>(10);

    /**
     * Draws from the shared lazily created Random, giving a value in [0, Integer.MAX_VALUE).
     */
    public static int nextRandomInt() {
        return getRandom().nextInt(Integer.MAX_VALUE);
    }

    /**
     * With refresh true, reloads the value stored in StatPreferences through queryNetworkType.
     * Otherwise it returns the in-memory field, which is 0 until loaded or set by saveNetworkType.
     */
    public static int refreshNetworkType(Context context, boolean refresh) {
        if (refresh) {
            AttaEvent.networkType = queryNetworkType(context);
        }
        return AttaEvent.networkType;
    }

    /**
     * 转换版本号成long类型：按分隔符拆分后逐段累加并乘以乘数。
     * 
     * @param version 版本号
     * @param split 分隔符
     * @param multiplicand 乘数.
     * @param versionLength 期望的段数
     * @param apparentMinimumVersion 解析失败时返回的默认值
     * @return 转换结果
     */
    public static Long hashVersion(String version, String split, int multiplicand, int versionLength,
            Long apparentMinimumVersion) {
        // A null version or separator short-circuits to the caller's default instead of throwing.
        if (version == null || split == null) {
            return apparentMinimumVersion;
        }
        // String.split treats its argument as a regular expression, so when the separator matches
        // either of two decoded values, it is first rewritten through a decoded format pattern.
        if (split.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                || split.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            split = String.format(StringDecoder._se_v1("").intern(), split);
        }
        String[] versionChunks = version.split(split);
        // The segment count must match exactly. A version with more or fewer segments than
        // versionLength gets the default, not a partial result.
        if (versionChunks.length != versionLength) {
            return apparentMinimumVersion;
        }
        try {
            Long weightedSum = 0L;
            for (int index = 0; index < versionChunks.length; index++) {
                // Each step adds the segment and then multiplies. For segments 1, 2, 3 with
                // multiplicand 100: 100*(0+1)=100, then 100*(100+2)=10200, then
                // 100*(10200+3)=1020300. A non-numeric segment throws NumberFormatException and
                // yields the default.
                weightedSum = multiplicand * (weightedSum + Long.valueOf(versionChunks[index]));
            }
            return weightedSum;
        } catch (NumberFormatException parseFailure) {
            return apparentMinimumVersion;
        }
    }

    /**
     * Returns a decoded constant. The catch only guards the decoding, and on failure a second
     * decoded constant is returned.
     */
    public static String getSdkTag(Context context) {
        try {
            return StringDecoder._se_v1("").intern();
        } catch (Throwable t) {
            logger.exception(t);
        }
        return StringDecoder._se_v1("").intern();
    }

    public static String getXgSdkVersion(Context context, long accessId) {
        try {
            // A cache hit skips the package scan entirely.
            if (accessIdVersionCache.containsKey(accessId)) {
                return accessIdVersionCache.get(accessId);
            }
            if (context != null) {
                List<ResolveInfo> resolveInfoList = IntentUtils.queryResolveInfos(context);
                if (resolveInfoList != null) {
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        if (resolveInfo.activityInfo.packageName != null) {
                            RegisterEntity registerInfo = CacheManager
                                    .getRegisterInfoByPkgName(resolveInfo.activityInfo.packageName);
                            // Walks every resolved package and returns the first whose cached
                            // registration has the same accessId. Packages without a registration
                            // are passed over.
                            if (registerInfo != null && registerInfo.accessId == accessId) {
                                String sdkVersion = registerInfo.xgSDKVersion + "";
                                accessIdVersionCache.put(registerInfo.accessId, sdkVersion);
                                return sdkVersion;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.exception(t);
        }
        // Reached when nothing matched, context was null or an exception was logged. This result
        // is not cached.
        return StringDecoder._se_v1("").intern();
    }

    /**
     * When StatSwitch enables per-process keys, the process name is appended to the seed after a
     * decoded separator, so each process derives its own key. The name is cached once found; a
     * null lookup is retried on later calls.
     */
    public static String buildKey(Context context, String seed) {
        if (StatSwitch.isKeyPerProcess()) {
            if (processName == null) {
                processName = getProcessName(context);
            }
            if (processName != null) {
                seed += StringDecoder._se_v1("").intern() + processName;
            }
        }
        return Util.getKey(seed);
    }

    /**
     * Hashes the string's bytes in the platform default charset with a decoded algorithm name and
     * renders each digest byte in hex. Returns the initial decoded value for null input or when
     * hashing fails.
     */
    public static String digestHex(String str) {
        String result = StringDecoder._se_v1("").intern();
        if (str == null) {
            return result;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            messageDigest.update(str.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer hexBuffer = new StringBuffer();
            for (int offset = 0; offset < digest.length; offset++) {
                int current = digest[offset] & 0xFF;
                // Integer.toHexString drops leading zeros, so bytes below 16 get a prefix first to
                // keep every byte two characters wide.
                if (current < 16) {
                    hexBuffer.append(result);
                }
                hexBuffer.append(Integer.toHexString(current));
            }
            result = hexBuffer.toString();
        } catch (Throwable t) {
            logger.exception(t);
        }
        return result;
    }

    /**
     * The first array entry is the throwable's own toString, followed by one entry per stack
     * frame. A null throwable gives an empty array.
     */
    public static JSONArray stackToJson(Throwable stackTrack) {
        JSONArray stackArray = new JSONArray();
        if (stackTrack != null) {
            stackArray.put(stackTrack.toString());
            appendStack(stackArray, stackTrack.getStackTrace());
        }
        return stackArray;
    }

    public static JSONArray appendStack(JSONArray stackArray, StackTraceElement[] traces) {
        if (traces != null) {
            for (StackTraceElement stackTraceElement : traces) {
                stackArray.put(stackTraceElement.toString());
            }
        }
        return stackArray;
    }

    /**
     * Updates the in-memory field and persists it, so later refreshNetworkType(context, true)
     * calls return this value.
     */
    public static void saveNetworkType(Context context, int networkType) {

        AttaEvent.networkType = networkType;
        StatPreferences.putInt(context, StringDecoder._se_v1("").intern(), AttaEvent.networkType);
    }

    /**
     * Decompresses a gzip payload in 1024-byte reads. Any failure, including a truncated or
     * non-gzip input, is logged and null is returned. All three streams are closed in finally
     * whatever the outcome.
     */
    public static byte[] gunzip(byte[] dataSource) {
        ByteArrayInputStream pipe = null;

        GZIPInputStream gzipInputStream = null;
        pipe = new ByteArrayInputStream(dataSource);

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int length;
        try {
            gzipInputStream = new GZIPInputStream(pipe);
            while ((length = gzipInputStream.read(data)) != -1) {
                result.write(data, 0, length);
            }
            dataSource = result.toByteArray();
        } catch (Throwable t) {
            logger.exception(t);
            dataSource = null;
        } finally {
            try {
                pipe.close();
            } catch (IOException e1) {
                logger.exception(e1);
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    logger.exception(e);
                }
            }
            try {
                result.close();
            } catch (IOException e) {
                logger.exception(e);
            }
        }

        return dataSource;
    }

    /**
     * Three segments with multiplier 100 and 0 on failure, so a two- or four-part version returns
     * 0.
     */
    public static long parseVersionNumber(String version) {
        return hashVersion(version, StringDecoder._se_v1("").intern(), 100, 3, 0L);
    }

    private static StatLogger logger = null;

    /**
     * Synchronized lazy creation, so every caller gets the same enabled logger.
     */
    public static synchronized StatLogger getLogger() {
        if (logger == null) {
            logger = new StatLogger(StringDecoder._se_v1("").intern());
            logger.setEnabled(true);
        }
        return logger;
    }

    public static String getAppVersion(Context context, long accessId) {
        return AppInfoProvider.getInstance(context).getAppVersion(accessId);
    }

    private static String versionName = "";

    /**
     * Returns the system default proxy only when the decoded permission is granted, an active
     * network exists and its type name does not match a decoded name. Every other path, including
     * exceptions, returns null.
     */
    public static HttpHost getProxyHost(Context context) {
        if (context != null) {
            try {
                String permission = StringDecoder._se_v1("").intern();
                if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("")
                        .intern());
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getTypeName() != null && networkInfo.getTypeName().equalsIgnoreCase(
                            StringDecoder._se_v1("").intern())) {
                        return null;
                    }
                    String proxyHost = Proxy.getDefaultHost();
                    if (proxyHost != null && proxyHost.trim().length() > 0) {
                        int port = android.net.Proxy.getDefaultPort();
                        return new HttpHost(proxyHost, port);
                    }
                }
            } catch (Throwable t) {
                logger.exception(t);
            }
        }

        return null;
    }

    /**
     * Clears the time fields to today's local midnight and adds 24 hours, giving the next
     * midnight. If Calendar fails, it falls back to 24 hours from now.
     */
    public static long nextDayMillis() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis() + 86400000L;
        } catch (Throwable t) {
            logger.exception(t);
        }
        return System.currentTimeMillis() + 86400000L;
    }

    public static String getVersionName(Context context) {
        // A non-blank cached name is returned without querying the PackageManager again.
        if (isNotBlank(versionName)) {
            return versionName;
        }
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing name returns a decoded default but leaves the field blank, so the next
            // call queries again.
            if (versionName == null || versionName.length() == 0) {
                return StringDecoder._se_v1("").intern();
            }
        } catch (Throwable t) {
            logger.exception(t);
        }
        return versionName;
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() != 0;
    }

    private static String processName = null;

    public static String getProcessName(Context context) {
        return Util.getCurProcessName(context);
    }

    private static Random random;

    /**
     * Synchronized so concurrent first calls cannot create two generators.
     */
    private static synchronized Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * -1 means not yet loaded from preferences. isOneDayPassed reads it lazily on first use.
     */
    private static long lastReportTime = -1;
    private static int networkType = 0;
    private static String cachedSecret = StringDecoder._se_v1("").intern();
    //是否大于一天，是返回true;
    public static boolean isOneDayPassed(Context context) {
        // The stored default is 0, so a device that never saved a report time counts as having
        // passed a day.
        if (AttaEvent.lastReportTime < 0) {
            AttaEvent.lastReportTime = StatPreferences.getLong(context,
                    StringDecoder._se_v1("").intern(), 0L);
        }
        // Math.abs makes a clock set backwards by more than 24 hours also count as passed.
        return Math.abs(System.currentTimeMillis() - AttaEvent.lastReportTime) > 24 * 60 * 60 * 1000L;
    }

    // 保存当前上报时间
    public static void saveLastReportTime(Context context) {
        AttaEvent.lastReportTime = System.currentTimeMillis();
        StatPreferences.putLong(context, StringDecoder._se_v1("").intern(), AttaEvent.lastReportTime);
    }

    
    /**
     * Reads only the persisted value; nothing here inspects the live network.
     */
    public static int queryNetworkType(Context ctx) {
        return StatPreferences.getInt(ctx,
                StringDecoder._se_v1("").intern(), 0);
    }

    /**
     * Returns the runtime class of the context object, or null for a null context.
     */
    public static String getClassName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getClass().getName();
    }
}
