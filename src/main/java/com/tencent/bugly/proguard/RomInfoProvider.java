/*
 * Gathers device and runtime facts for crash reports: the active network name, the ROM channel,
 * storage and memory sizes, the OS version and model, a root check, and a device identifier. Most
 * getters are independent static calls that catch their own failures and return a marker value
 * (-1, -2, 0 or a fallback string) instead of throwing. The identifier comes from
 * getFirstDeviceId, which walks the ordered PROVIDERS list. Each ValueProvider reads system
 * properties through CrashUtils.getSystemProperty2. The memory readers scan text files line by
 * line and convert kilobyte figures to bytes with KB_SIZE.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RomInfoProvider {

    /**
     * Multiplier that turns kilobyte counts into bytes. getProcessPss and every file-reading
     * memory method apply it to their final figure.
     */
    public static final int KB_SIZE = 1024;

    /**
     * Order matters here. getFirstDeviceId returns the first non-empty value, so a provider
     * earlier in the list always wins over later ones. The last entry has no blank check and
     * builds its result by string concatenation, so it never returns null.
     */
    public static final ArrayList<ValueProvider> PROVIDERS = new ArrayList<ValueProvider>() {
        {
            add(new ImeiValueProvider());
            add(new PrefixedValueProvider());
            add(new EncodedValueProvider());
            add(new ConcatMiddleValueProvider());
            add(new ConcatPrefixValueProvider());
            add(new AndroidIdValueProvider());
            add(new MacValueProvider());
            add(new ConcatTripleAltValueProvider());
            add(new ConcatTripleValueProvider());
            add(new ConcatPairValueProvider());
            add(new SerialValueProvider());
            add(new ConcatSeparatedValueProvider());
        }
    };

    /**
     * Maps integer codes from TelephonyManager.getNetworkType to display names for getNetworkName.
     * A code that is not a key yields null from get, which sends getNetworkName to its
     * prefix-plus-number form.
     */
    public static final Map<Integer, String> NETWORK_TYPE_NAMES = new HashMap<Integer, String>() {
        {
            put(1, StringDecoder._se_v1("").intern());
            put(2, StringDecoder._se_v1("").intern());
            put(3, StringDecoder._se_v1("").intern());
            put(8, StringDecoder._se_v1("").intern());
            put(9, StringDecoder._se_v1("").intern());
            put(10, StringDecoder._se_v1("").intern());
            put(4, StringDecoder._se_v1("").intern());
            put(5, StringDecoder._se_v1("").intern());
            put(6, StringDecoder._se_v1("").intern());
            put(7, StringDecoder._se_v1("").intern());
            put(11, StringDecoder._se_v1("").intern());
            put(12, StringDecoder._se_v1("").intern());
            put(13, StringDecoder._se_v1("").intern());
            put(14, StringDecoder._se_v1("").intern());
            put(15, StringDecoder._se_v1("").intern());
        }
    };

    // 用于检测常见位置的Root标志。
    public static final String[] ROOT_PATHS = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    /**
     * Branches on ConnectivityManager type codes: 1 (TYPE_WIFI) gets a fixed label, anything other
     * than 0 (TYPE_MOBILE) gets the unknown value, and mobile is refined through the telephony
     * network type. Returns null only when there is no active network.
     */
    public static String getNetworkName(Context context) {
        String prefix = StringDecoder._se_v1("").intern();
        String unknowValue = StringDecoder._se_v1("").intern();
        // 出错时返回的值
        String na = unknowValue;
        try {
            // A null manager makes the next call throw; the catch then returns na, which still
            // holds the unknown value at that point.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return null;
            } else if (activeNetInfo.getType() == 1) {
                return StringDecoder._se_v1("").intern();
            } else if (activeNetInfo.getType() != 0) {
                return unknowValue;
            } else {
                TelephonyManager tel = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (tel == null) {
                    return unknowValue;
                }
                int netType = 0;
                String s = unknowValue;
                // The telephony type is read only when the permission check passes. Without it,
                // netType stays 0 and s stays the unknown value, so the method falls through to
                // the numeric form built with 0.
                if (AppInfoUtil.hasPermission(context, StringDecoder._se_v1("").intern())) {
                    netType = tel.getNetworkType();
                    s = NETWORK_TYPE_NAMES.get(Integer.valueOf(netType));
                }
                // Records the looked-up name so that an exception after this point returns it
                // instead of the unknown value.
                na = s;
                if (s != null && !s.equals(unknowValue)) {
                    return s;
                }
                // Reached when the code has no usable name. For example, netType 20 with no map
                // entry gives prefix + "20" + suffix.
                return new StringBuilder(prefix).append(netType).append(StringDecoder._se_v1("").intern()).toString();
            }
        } catch (Exception e) {
            // The same pattern is used throughout the class: the stack trace is printed only when
            // LogHelper.warnThrowable reports that it did not log the throwable.
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return na;
        }
    }
    
    /**
     * 获取Rom渠道名称
     *
     * @param check 是否进行渠道名称检测
     * @return Rom渠道名称
     */
    public static String getChannelName(Context context, boolean check) {
        // With check set, up to two system properties are tried in turn; the second is read only
        // when the first is blank or equals BLANK_VALUE. Without check, or when both are rejected,
        // a Java system property is used instead.
        String sysChannelName = null;

        final String LOG_PREFIX = StringDecoder._se_v1("").intern();
        final String BLANK_VALUE = StringDecoder._se_v1("").intern();

        try {
            if (check) {
                String channelName = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
                if (CrashUtils.isBlank(channelName) || channelName.equals(BLANK_VALUE)) {
                    channelName = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
                }
                // 不为空，且不是空白值
                if (!CrashUtils.isBlank(channelName) && !channelName.equals(BLANK_VALUE)) {
                    LogHelper.debugWithClass(RomInfoProvider.class, LOG_PREFIX.concat(channelName));
                    // Keeps the text before the first match of the split regex. If the value
                    // consists only of separators, split returns an empty array; the index throws,
                    // and the catch returns BLANK_VALUE.
                    sysChannelName = channelName.split(StringDecoder._se_v1("").intern())[0];
                }
            }
            if (sysChannelName == null) {
                sysChannelName = System.getProperty(StringDecoder._se_v1("").intern());
            }
            // String.valueOf turns a missing Java property into the text "null", so this path
            // never returns a null reference.
            return String.valueOf(sysChannelName);
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return BLANK_VALUE;
        }
    }

    /**
     * 判断SDCard是否可用
     *
     * @return true:可用<br>false:不可用
     */
    public static boolean isSdCardMounted() {
        try {
            // Any exception while reading the state is swallowed and reported as not mounted.
            if (Environment.getExternalStorageState().equals(StringDecoder._se_v1("").intern())) {
                return true;
            }
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取安卓系统版本API
     *
     * @return 安卓系统版本API
     */
    public static int getSdkInt() {
        try {
            // -1 is returned only if reading the field throws.
            return Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * 获取进程PSS
     *
     * @return 进程PSS
     */
    public static long getProcessPss(Context context) {
        // Returns bytes. A missing ActivityManager gives 0 directly, without scaling.
        long pss = 0L;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (am == null) {
                return 0;
            }
            int myPid = android.os.Process.myPid();
            android.os.Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[] {
                    myPid
            });
            android.os.Debug.MemoryInfo memInfo = memInfos[0];
            // getTotalPss is in kilobytes; for example, 51200 becomes 52,428,800 bytes after the
            // final multiply.
            pss = memInfo.getTotalPss();
        } catch (Throwable e) {
            // Fallback when the ActivityManager path throws. Debug.getPss also reports kilobytes,
            // so the same scaling applies.
            pss = Debug.getPss();
        }
        return pss * KB_SIZE;
    }

    /**
     * 始终返回空字符串
     */
    public static String getEmptyValue() {
        return "";
    }

    /**
     * 返回第一个非空的提供值
     **/
    public static String getFirstDeviceId(Context context) {
        // Providers are queried lazily in list order, and later ones are not called once a value
        // is found. Returns null only when every provider yields null or an empty string.
        for (ValueProvider provider : PROVIDERS) {
            String value = provider.buildValue(context);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 返回手机型号
     */
    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * 是否存在Android id
     */
    public static boolean hasAndroidId(Context context) {
        // Builds a fresh provider, so each call re-reads the system property and nothing is
        // cached.
        return !TextUtils.isEmpty(new AndroidIdValueProvider().buildValue(context));
    }

    /**
     * 获得外部存储可用空间
     **/
    public static long getAvailableExternalStorage() {
        // 判断SDCard是否可用
        if (!isSdCardMounted()) {
            // Returns 0 when storage is not mounted and -2 when the stat fails. A null context or
            // a null external cache directory throws inside the try and lands on -2.
            return 0;
        }

        long external = 0L;

        try {
            // 直接使用缓存路径
            StatFs stat = new StatFs(AppContextHolder.getContext().getExternalCacheDir().getAbsolutePath());
            // Both counts are held as long before multiplying, so the byte total is computed in 64
            // bits and cannot overflow int.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            external = availableBlocks * blockSize;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            external = -2;
        }
        return external;
    }

    /**
     * 是否存在mac地址
     */
    public static boolean hasMacAddress(Context context) {
        return !TextUtils.isEmpty(new MacValueProvider().buildValue(context));
    }

    /**
     * 获取当前App已使用内存大小
     */
    public static long getUsedMemory() {
        // Bytes the heap has currently reserved minus its free part, i.e. the live Java heap
        // usage.
        return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }

    /**
     * @return 是否处于低内存状态
     */
    public static boolean isLowMemory(Context context) {
        // The context parameter is not read. The decision uses only Runtime figures converted to
        // megabytes.
        boolean result = false;

        final float TOTAL_MIN_MEMORY = 10; // 10M
        final float KB = 1024;

        // 使用Runtime计算
        final float MAX_TOTAL_MEMORY = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (KB * KB)); // 总的额度内存
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (KB * KB)); // 总内存
        // Headroom is the room the heap can still grow (max minus current total); free space
        // inside the current total is not counted. Example: max 256 MB and total 250 MB give 6,
        // which is below 10, so the result is true.
        final float freeMemory = (float) MAX_TOTAL_MEMORY - totalMemory; // 通过Runtime计算出来
        LogHelper.debug(StringDecoder._se_v1("").intern(), MAX_TOTAL_MEMORY);
        LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), totalMemory);
        LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), freeMemory);
        if (freeMemory < TOTAL_MIN_MEMORY) {
            result = true;
            return result;
        }
        return false;
    }

    /**
     * 获取总内存
     */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * 获取最大可用额度(即Java使用允许的最大内存)
     */
    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * @return the memory total
     */
    public static long getMemTotalFromProc() {
        // Returns the sum of three kilobyte fields, converted to bytes. A field that is never
        // found contributes 0, and any read or parse failure returns -2.
        long memTotal = 0L;
        BufferedReader br = null;
        final long KB = KB_SIZE;
        // 读取失败时以WARN级别记录关闭异常
        boolean readFailed = false;
        try {
            br = CrashUtils.openFileReaderAt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            long native_heap_size = 0;
            long dalvik_heap_size = 0;
            long device_heap_size = 0;

            // 先获取各项内存，然后相加即可
            String line;
            while ((line = br.readLine()) != null) {
                // The stop check runs before the next line is examined, so one extra line is read
                // after the third field is found. A field whose value really is 0 keeps the loop
                // going to the end of the file.
                if (device_heap_size != 0 && native_heap_size != 0 && dalvik_heap_size != 0) {
                    break;
                }

                if (line.startsWith(StringDecoder._se_v1("").intern())) {
                    // The value is token 1 of the split line, scaled from kB. A line with too few
                    // tokens or a non-numeric token throws and ends in -2.
                    device_heap_size = Long.parseLong(line.split(StringDecoder._se_v1("").intern())[1]) * KB;
                } else if (line.startsWith(StringDecoder._se_v1("").intern())) {
                    native_heap_size = Long.parseLong(line.split(StringDecoder._se_v1("").intern())[1]) * KB;
                } else if (line.startsWith(StringDecoder._se_v1("").intern())) {
                    dalvik_heap_size = Long.parseLong(line.split(StringDecoder._se_v1("").intern())[1]) * KB;
                }
            }

            // Example: 2048, 1024 and 512 kB give 3584 × 1024 = 3,670,016 bytes.
            memTotal = native_heap_size + dalvik_heap_size + device_heap_size;
        } catch (Exception e) {
            LogHelper.error(e);
            memTotal = -2;
            readFailed = true;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // When the read already failed, the close error is logged explicitly at WARN
                    // level; otherwise the usual warnThrowable helper is used.
                    boolean logged = readFailed ? LogHelper.logThrowable(LogState.WARN, e) : LogHelper.warnThrowable(e);
                    if (!logged) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return memTotal;
    }

    /**
     * Stops at the first line with the matching prefix. Returns 0 if none matches, -2 on any
     * failure, and otherwise token 1 in kB scaled to bytes.
     */
    public static long getMemInfoTotal() {
        long size = 0;
        BufferedReader br = null;
        final long KB = KB_SIZE;
        // 读取失败时以WARN级别记录关闭异常
        boolean readFailed = false;
        try {
            br = CrashUtils.openFileReaderAt(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith(StringDecoder._se_v1("").intern())) {
                    size = Long.parseLong(line.split(StringDecoder._se_v1("").intern())[1]) * KB;
                    break;
                }
            }
        } catch (Exception e) {
            LogHelper.error(e);
            size = -2;
            readFailed = true;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    boolean logged = readFailed ? LogHelper.logThrowable(LogState.WARN, e) : LogHelper.warnThrowable(e);
                    if (!logged) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    /**
     * 获取内置存储可用空间
     */
    public static long getDataAvailable() {
        // Free bytes on the data partition, computed as block size × available blocks in long
        // arithmetic.
        long available = 0L;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            available = blockSize * availableBlocks;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            // Failure here is reported as -1, whereas the external-storage methods use -2.
            available = -1;
        }
        return available;
    }

    /**
     * 获取内置存储总空间
     */
    public static long getDataTotal() {
        // Same computation as getDataAvailable but uses the total block count. Returns -1 on
        // failure.
        long total = 0L;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            total = blockSize * totalBlocks;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            total = -1;
        }
        return total;
    }

    /**
     * 获得外部存储总空间
     **/
    public static long getExternalTotal() {
        // 判断SDCard是否可用
        if (!isSdCardMounted()) {
            // Mirrors getAvailableExternalStorage: 0 when not mounted, -2 when the stat fails, and
            // otherwise total blocks × block size.
            return 0;
        }
        long external = 0L;
        try {
            // 直接使用缓存路径
            StatFs stat = new StatFs(AppContextHolder.getContext().getExternalCacheDir().getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            external = totalBlocks * blockSize;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            external = -2;
        }
        return external;
    }

    /**
     * 获取安卓系统版本号
     *
     * @return 安卓系统版本号
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable e) {
            if (!LogHelper.warnThrowable(e)) {
                e.printStackTrace();
            }
            return StringDecoder._se_v1("").intern();
        }
    }

    // 如果执行失败，会返回0
    public static long getProcValue() {
        // Opens the file with a plain FileReader rather than CrashUtils.openFileReaderAt. sMemory
        // is assigned only after a successful parse, so any failure leaves it at 0 and the method
        // returns 0.
        long sMemory = 0;

        final long KB = KB_SIZE;
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(StringDecoder._se_v1("").intern()));
            for (String str = localBufferedReader.readLine(); str != null; str = localBufferedReader.readLine()) {
                if (str.startsWith(StringDecoder._se_v1("").intern())) {
                    // Deletes every match of the regex from the matched line and parses what
                    // remains as a kilobyte count.
                    sMemory = Long.parseLong(str.replaceAll(StringDecoder._se_v1("").intern(), ""));
                    break;
                }
            }
        } catch (Throwable localReadProcThread) {
            LogHelper.warnThrowable(localReadProcThread);
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (Throwable localThrowable3) {
                localThrowable3.printStackTrace();
            }
        }
        // Scaled from kilobytes to bytes; 0 stays 0.
        return sMemory * KB;
    }

    /**
     * Checks each ROOT_PATHS entry for existence and stops at the first hit.
     */
    public static boolean isRooted() {
        boolean exist = false;
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                exist = true;
                break;
            }
        }
        // && binds tighter than ||, so this is (TAGS non-null and containing the marker) or any
        // path found. The null check prevents a crash on builds without tags.
        return Build.TAGS != null && Build.TAGS.contains(StringDecoder._se_v1("").intern()) || exist;
    }

    /**
     * Contract used by getFirstDeviceId: return null or an empty string when there is no value, so
     * the next provider in PROVIDERS is tried.
     */
    public static abstract class ValueProvider {

        public abstract String buildValue(Context context);
    }


    /**
     * Reads one property and returns null when it is blank or equals the rejected value; otherwise
     * returns a decoded prefix followed by the raw value.
     */
    public static class ImeiValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return StringDecoder._se_v1("").intern().concat(s);
        }
    }

    public static class PrefixedValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return StringDecoder._se_v1("").intern().concat(s);
        }
    }

    /**
     * The first property only decides whether to proceed. The returned text joins a decoded prefix
     * with a second property, which is not checked for blankness.
     */
    public static class EncodedValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            String id = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            return StringJoinUtils.concat(StringDecoder._se_v1("").intern(), id);
        }
    }

    /**
     * Output is prefix + gating value + separator + a second property. The second property is
     * appended as read, without a blank check.
     */
    public static class ConcatMiddleValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(s)
                    .append(StringDecoder._se_v1("").intern())
                    .append(CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()))
                    .toString();
        }
    }

    /**
     * The gating property is not part of the result. Only the prefix and a second, unchecked
     * property are returned.
     */
    public static class ConcatPrefixValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()))
                    .toString();
        }
    }

    /**
     * Same shape as the other single-property providers; hasAndroidId also calls it directly.
     */
    public static class AndroidIdValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return StringDecoder._se_v1("").intern().concat(s);
        }
    }

    /**
     * Same single-property shape; hasMacAddress calls it directly, outside the PROVIDERS walk.
     */
    public static class MacValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return StringDecoder._se_v1("").intern().concat(s);
        }
    }

    /**
     * Builds prefix + gating value + separator + a second unchecked property, in the same form as
     * ConcatMiddleValueProvider.
     */
    public static class ConcatTripleAltValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(s)
                    .append(StringDecoder._se_v1("").intern())
                    .append(CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()))
                    .toString();
        }
    }

    /**
     * Same three-part construction; only the decoded keys and literals differ.
     */
    public static class ConcatTripleValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(s)
                    .append(StringDecoder._se_v1("").intern())
                    .append(CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()))
                    .toString();
        }
    }

    /**
     * Same three-part construction: prefix, gating value, separator and a second property.
     */
    public static class ConcatPairValueProvider extends ValueProvider {

        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(s)
                    .append(StringDecoder._se_v1("").intern())
                    .append(CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()))
                    .toString();
        }
    }

    /**
     * Single-property provider; it returns null on a blank or rejected value, otherwise prefix +
     * value.
     */
    public static class SerialValueProvider extends ValueProvider {
        @Override
        public String buildValue(Context context) {
            String s = CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
            if (CrashUtils.isBlank(s) || s.equals(StringDecoder._se_v1("").intern())) {
                return null;
            }

            return StringDecoder._se_v1("").intern()
                    .concat(s);
        }
    }

    /**
     * Has no gate: both properties are concatenated with a separator whatever they contain.
     * Because string concatenation never yields null, this provider can return a value when all
     * the earlier ones fail.
     */
    public static class ConcatSeparatedValueProvider extends ValueProvider {
        @Override
        public String buildValue(Context context) {
            return CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern() + CrashUtils.getSystemProperty2(context, StringDecoder._se_v1("").intern());
        }
    }
}
