/*
 * Collects device and environment facts: network type and class, model, a vendor tag, CPU details,
 * storage and memory figures, sensors, screen state, a sticky broadcast extra and a marker-file
 * probe. Most methods query an Android system service or read a file, and on failure they log
 * through LogHelper and return a fallback such as null, "", false, -1 or 0. Several results are
 * cached in static fields on first use and never refreshed, so later changes on the device are not
 * seen. collectStats builds one JSON object from the nested StatsReader helpers and adds a key
 * only when its value is positive or non-empty. Every key, path, service name and separator comes
 * from StringDecoder at run time.
 */
package com.tencent.tpns.dataacquisition.a;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.dataacquisition.DeviceInfos;
import com.tencent.tpns.dataacquisition.diagnostics.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceStats {

    /**
     * Filled once in the static initializer below, together with pairTable.
     */
    private final static String[] stringTable;
    private static final String[] pairTable;

    /**
     * Returns the TelephonyManager network type code boxed, so a caller can tell a failure (null)
     * from a real code; a missing service or any Throwable, such as a permission error, gives
     * null.
     */
    public static Integer getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecoder._se_v1("").intern());
            if (telephonyManager != null) {
                return telephonyManager.getNetworkType();
            }
        } catch (Throwable e) {
            LogHelper.warn(StringDecoder._se_v1("").intern());
        }
        return null;
    }

    private static String model;
    /**
     * Synchronized lazy cache of Build.MODEL; a null model is replaced by "", so callers never
     * receive null.
     */
    public static synchronized String getDeviceModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        if (model == null) {
            model = "";
        }
        return model;
    }

    /**
     * Null means not yet computed; once set it stays for the life of the process.
     */
    private static String manufacturerTag = null;

    /**
     * Because getEmptyList always supplies an empty list, getManufacturerTag only reaches its
     * vendor-flag check and its size == 0 branch here, so the result is either vendorTag or
     * defaultTag.
     */
    public static String getManufacturer(Context context) {
        if (manufacturerTag == null) {
            manufacturerTag = getManufacturerTag(getEmptyList(context));
        }
        return manufacturerTag;
    }

    /**
     * Ignores the context and returns a new, empty, mutable list on each call.
     */
    private static List<String> getEmptyList(Context context) {
        return new ArrayList<>();
    }

    // Maps the manufacturer and the first entry of the list to a vendor tag.
    private static String getManufacturerTag(List<String> sensorList) {
        String manufacturer_tem = Build.MANUFACTURER;
        // The flag is matched against the lowercased manufacturer name, and the original string is
        // kept for the later re-check.
        String manufacturer = manufacturer_tem.toLowerCase();
        String vendorFlag = StringDecoder._se_v1("").intern();
        boolean hasVendorFlag = manufacturer.contains(vendorFlag);
        String vendorTag = StringDecoder._se_v1("").intern();
        if (hasVendorFlag) {
            return vendorTag;
        }
        // With an empty list the method stops here with defaultTag, which is the usual path from
        // getManufacturer.
        int size = sensorList.size();
        String defaultTag = StringDecoder._se_v1("").intern();
        if (size == 0) {
            return defaultTag;
        }
        // Only the first entry is inspected; the checks below run in order and the first contained
        // substring wins, so reordering them changes the result for names that contain several
        // markers.
        String sensorName = sensorList.get(0);
        String firstTag = StringDecoder._se_v1("").intern();
        if (sensorName.contains(firstTag)) {
            return firstTag;
        }
        if (sensorName.contains(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        if (sensorName.contains(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        // The long chain runs only when both excluded substrings are absent; if either is present,
        // control falls through to the single tag returned at the end.
        if (!sensorName.contains(StringDecoder._se_v1("").intern())
                && !sensorName.contains(StringDecoder._se_v1("").intern())) {
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            String modelTag = StringDecoder._se_v1("").intern();
            // A match on modelTag is refined by the device model from DeviceInfos.getDM(), which
            // may return one of two variant tags, and falls back to modelTag itself when neither
            // variant appears.
            if (sensorName.contains(modelTag)) {
                String deviceModel = DeviceInfos.getDM();
                String variantTag = StringDecoder._se_v1("").intern();
                if (deviceModel.contains(variantTag)) {
                    return variantTag;
                }
                if (DeviceInfos.getDM().contains(StringDecoder._se_v1("").intern())) {
                    return StringDecoder._se_v1("").intern();
                }
                return modelTag;
            }
            String secondTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(secondTag)) {
                return secondTag;
            }
            String thirdTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(thirdTag)) {
                return thirdTag;
            }
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            String fourthTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(fourthTag)) {
                return fourthTag;
            }
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            String fifthTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(fifthTag)) {
                return fifthTag;
            }
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            String sixthTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(sixthTag)) {
                return sixthTag;
            }
            String seventhTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(seventhTag)) {
                return seventhTag;
            }
            String eighthTag = StringDecoder._se_v1("").intern();
            if (sensorName.contains(eighthTag)) {
                return eighthTag;
            }
            if (sensorName.contains(StringDecoder._se_v1("").intern())) {
                return StringDecoder._se_v1("").intern();
            }
            if (manufacturer_tem.toLowerCase().contains(vendorFlag)) {
                return vendorTag;
            }
            // No marker matched the first entry, so the default tag is used.
            return defaultTag;
        }
        // Reached only when the first entry contains one of the two excluded substrings.
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Returns true only when Build.CPU_ABI is non-empty and its lowercased form contains neither
     * marker; an empty ABI or any exception gives false.
     */
    public static boolean isCpuAbiUnlisted() {
        try {
            String cpuAbi = Build.CPU_ABI;
            if (TextUtils.isEmpty(cpuAbi)) {
                return false;
            }
            if (cpuAbi.toLowerCase().contains(StringDecoder._se_v1("").intern()) ||
                    cpuAbi.toLowerCase().contains(StringDecoder._se_v1("").intern())) {
                return false;
            } else {
                return true;
            }
        } catch(Exception exc) {
            return false;
        }
    }

    static {
        // Class initializer: builds both lookup tables once, before any static method of the class
        // runs.
        String secondToLast = StringDecoder._se_v1("").intern();
        String last = StringDecoder._se_v1("").intern();
        stringTable = (new String[] {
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
                StringDecoder._se_v1("").intern(),
                secondToLast,
                last
        });
        // Holds two entries.
        pairTable = new String[] {
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        };
    }

    public static String getEmptyString() {
        return "";
    }

    /**
     * Returns false without logging when the permission check fails; true needs an active network
     * that reports isAvailable, and being connected is not required.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            if (LogHelper.hasPermission(context, StringDecoder._se_v1("").intern())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        return true;
                    }
                    // Logged when there is no active network or it is not available.
                    LogHelper.warn(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    // -1: no usable network, 0: unknown, 1: Wi-Fi, 2/3/4: mobile network by generation.
    public static byte getNetworkClass(Context context) {
        try {
            // A null context or a missing permission skips the whole block and ends at the final
            // -1.
            if (context != null && LogHelper.hasPermission(context, StringDecoder._se_v1("").intern())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
                if (connectivityManager == null) {
                    // A missing ConnectivityManager is reported as 0 (unknown), unlike a missing
                    // network, which gives -1.
                    return 0;
                }
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    return -1;
                }
                if (activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    }
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // The subtypes are TelephonyManager NETWORK_TYPE codes: GPRS, EDGE, CDMA,
                        // 1xRTT and iDEN map to 2; UMTS, EVDO_0, EVDO_A, HSDPA, HSUPA, HSPA and
                        // HSPAP map to 3; LTE (13) maps to 4; any other code maps to 0.
                        switch (activeNetworkInfo.getSubtype()) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                return 2;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 15:
                                return 3;
                            case 13:
                                return 4;
                            default:
                                return 0;
                        }
                    }
                    // Connected, but neither Wi-Fi nor mobile, for example Ethernet: reported as
                    // 0.
                    return 0;
                }
                // A network object exists but is not both available and connected.
                return -1;
            }
        } catch (Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }

    /**
     * Returns 0 for every context.
     */
    public static int getRam(Context context) {
        return 0;
    }

    /**
     * For one specific ABI a fixed string is returned without touching the file; otherwise the
     * first read of up to 1024 bytes is used and anything beyond that is dropped.
     */
    public static String getCpuInfo() {
        String tag = StringDecoder._se_v1("").intern();
        if (Build.CPU_ABI.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return StringDecoder._se_v1("").intern();
        }
        RandomAccessFile mReader = null;
        try {
            byte[] buffer = new byte[1024];
            mReader = new RandomAccessFile(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            if (mReader.read(buffer) >= 0) {
                // Uses the platform default charset; the untouched tail of the buffer stays zero,
                // so cutting at the first NUL removes it, e.g. a 300-byte ASCII read gives a
                // 300-character string.
                String cpuinfo = new String(buffer);
                int p = cpuinfo.indexOf('\0');
                if (p != -1) {
                    cpuinfo = cpuinfo.substring(0, p);
                }
                // A read of -1 on an empty file skips this return and yields "".
                return cpuinfo;
            }
        } catch (Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        } finally {
            try {
                if (mReader != null) {
                    mReader.close();
                }
            } catch (Throwable tt) {
                // Close failures are only logged, so they never replace a value already being
                // returned.
                LogHelper.warn(tag + tt.getMessage());
            }
        }
        return "";
    }

    /**
     * Works in two stages over getCpuInfo text: the first matching family marker picks the base
     * string, or, when none matches, a fixed fallback is returned at once; then the first matching
     * feature marker picks a suffix, with a default suffix when none match.
     */
    public static String getCpuAbiSummary() {
        String cpuInfo = getCpuInfo();
        String abi;
        if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi = StringDecoder._se_v1("").intern();
        } else if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi = StringDecoder._se_v1("").intern();
        } else if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi = StringDecoder._se_v1("").intern();
        } else if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi = StringDecoder._se_v1("").intern();
        } else {
            return StringDecoder._se_v1("").intern();
        }
        if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi += StringDecoder._se_v1("").intern();
        } else if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi += StringDecoder._se_v1("").intern();
        } else if (cpuInfo.contains(StringDecoder._se_v1("").intern())) {
            abi += StringDecoder._se_v1("").intern();
        } else {
            abi += StringDecoder._se_v1("").intern();
        }
        return abi;
    }

    /**
     * Returns true for every context, which makes isEmulatorLike depend only on the ABI check.
     */
    public static boolean isSupported(Context context) {
        return true;
    }

    /**
     * True only for a connected active network whose type name equals the expected name ignoring
     * case; a null ConnectivityManager throws inside the try and gives false.
     */
    public static boolean isActiveNetworkTypeMatched(Context context) {
        try {
            if (LogHelper.hasPermission(context, StringDecoder._se_v1("").intern())) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    String typeName = activeNetworkInfo.getTypeName();
                    return StringDecoder._se_v1("").intern().equalsIgnoreCase(typeName);
                }
            }
        } catch (Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    /**
     * Returns "" for every context.
     */
    public static String getEmptyContext(Context context) {
        return "";
    }

    /**
     * Both figures are decimal megabytes (divided by 1,000,000), joined as available, separator,
     * total; e.g. 2,000,000 free blocks of 4096 bytes give 8,192,000,000 bytes, shown as 8192.
     */
    public static String getStorageSummary() {
        long totalStorageSize = getTotalStorage() / (1000 * 1000);

        File path = Environment.getDataDirectory();
        // Nothing here catches exceptions, so a StatFs failure reaches the caller.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both operands are long before multiplying, so large volumes do not overflow int
        // arithmetic.
        long availableSize = (availableBlocks * blockSize) / (1000 * 1000);
        return availableSize + StringDecoder._se_v1("").intern() + totalStorageSize;
    }

    /**
     * Needs both permissions; a type name that matches one of the two known names ignoring case is
     * returned in the known spelling, any other name is returned as reported, and every failure
     * path returns null.
     */
    public static String getNetworkTypeName(Context context) {
        String otherTypeName = StringDecoder._se_v1("").intern();
        String knownTypeName = StringDecoder._se_v1("").intern();
        try {
            if (LogHelper.hasPermission(context, StringDecoder._se_v1("").intern())
                    && LogHelper.hasPermission(context, StringDecoder._se_v1("").intern())) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern())).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    String typeName = activeNetworkInfo.getTypeName();
                    if (typeName != null) {
                        if (knownTypeName.equalsIgnoreCase(typeName)) {
                            return knownTypeName;
                        }
                        if (otherTypeName.equalsIgnoreCase(typeName)) {
                            return otherTypeName;
                        }
                        return typeName;
                    }
                }
                // Reached when there is no active network or it is not connected.
                return null;
            }
            LogHelper.debug(StringDecoder._se_v1("").intern());
            return null;
        } catch (Throwable e) {
            LogHelper.debug(e);
            return null;
        }
    }

    /**
     * Total bytes of the data partition, recomputed on every call, with exceptions left to the
     * caller; getStorageSummary builds on it.
     */
    public static long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long totalStorageSize = blockSize * totalBlocks;
        return totalStorageSize;
    }

    /**
     * Computed once from the application context; if the display is null, the zero-filled metrics
     * are cached anyway and never retried.
     */
    private static DisplayMetrics displayMetrics = null;
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(StringDecoder._se_v1("").intern());
            Display display = windowManager.getDefaultDisplay();

            if (display != null) {
                display.getMetrics(displayMetrics);
            }
        }
        return displayMetrics;
    }

    /**
     * Returns "" for every context.
     */
    public static String getEmptyContextString(Context context) {
        return "";
    }

    /**
     * -1 means not read yet; only positive values end the lookup early, so a 0 from a failed read
     * is stored but is read again on the next call.
     */
    private static long totalMemCache = -1;
    public static long getTotalMemory() {
        if (totalMemCache > 0) {
            return totalMemCache;
        }
        String str1 = StringDecoder._se_v1("").intern();
        String str2;
        String[] arrayOfString;
        long totalMemory = 0L;
        BufferedReader localBufferedReader = null;
        try
        {
            FileReader localFileReader = new FileReader(str1);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            str2 = localBufferedReader.readLine();
            if (str2 != null) {
                // Takes the second token of the first line as a count of 1024-byte units, e.g. a
                // token of 3840000 gives 3,932,160,000 bytes.
                arrayOfString = str2.split(StringDecoder._se_v1("").intern());
                // Only IOException is caught, so a missing or non-numeric second token throws an
                // array-index or number-format exception out to the caller.
                totalMemory = Integer.valueOf(arrayOfString[1]).intValue() * 1024l;
            }
        } catch (IOException e) {
            LogHelper.warn(StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            if (localBufferedReader != null) {
                try
                {
                    localBufferedReader.close();
                } catch (Throwable e) {
                }
            }
        }
        totalMemCache = totalMemory;
        return totalMemory;
    }

    /**
     * True exactly when the sensor service is available; it has no try/catch, so an exception from
     * getSystemService reaches the caller.
     */
    public static boolean hasSensorManager(Context context) {
        SensorManager sensorService = (SensorManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (sensorService != null)
            return true;
        else
            return false;
    }

    /**
     * Holds only static helpers; the instance from getStatsInstance is used purely as a receiver
     * for those calls.
     */
    static class StatsReader {

        // Counts the entries of a directory whose names match a pattern; 1 if that fails.
        static int countMatchingEntries() {
            try {
                class NameFilter implements FileFilter {
                    @Override
                    public boolean accept(File pathname) {
                        String pattern = StringDecoder._se_v1("").intern();
                        if (Pattern.matches(pattern, pathname.getName())) {
                            return true;
                        }
                        return false;
                    }
                }
                // Pattern.matches must match the whole file name; listFiles returns null for a
                // missing directory or a non-directory, which gives 1, while an existing directory
                // with no match gives 0.
                File[] files = new File(StringDecoder._se_v1("").intern()).listFiles(new NameFilter());
                if (files != null) {
                    return files.length;
                }
                return 1;
            } catch (Throwable e) {
                e.printStackTrace();
                return 1;
            }
        }

        /**
         * Runs a two-part command, reads its stdout in 24-byte chunks, trims the text and parses
         * it as an int, then scales it by 1000 in long arithmetic; e.g. output 1800000 gives
         * 1,800,000,000, which collectStats shows as 1800.
         */
        static long readProcessNumber() {
            String tag = StringDecoder._se_v1("").intern();
            int freq = 0;
            InputStream in = null;
            try {
                String result = "";
                String[] Instruction = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

                ProcessBuilder cmd = new ProcessBuilder(Instruction);
                in = cmd.start().getInputStream();
                byte[] re = new byte[24];
                while (in.read(re) != -1) {
                    result = result + new String(re);
                }
                result = result.trim();
                if (result.length() > 0) {
                    freq = Integer.valueOf(result);
                }
            } catch (Throwable e) {
                LogHelper.error(StringDecoder._se_v1("").intern(), e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Throwable tt) {
                    LogHelper.warn(tag + tt.getMessage());
                }
            }
            return freq * 1000L;
        }

        /**
         * Same as readProcessNumber except that each chunk is decoded with a named charset.
         */
        static long readProcessNumberWithCharset() {
            String tag = StringDecoder._se_v1("").intern();
            int freq = 0;
            InputStream in = null;
            try {
                String result = "";
                String[] Instruction = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

                ProcessBuilder cmd = new ProcessBuilder(Instruction);
                in = cmd.start().getInputStream();
                byte[] re = new byte[24];
                while (in.read(re) != -1) {
                    result = result + new String(re, StringDecoder._se_v1("").intern());
                }
                result = result.trim();
                if (result.length() > 0) {
                    freq = Integer.valueOf(result);
                }
            } catch (IOException e) {
                LogHelper.error(StringDecoder._se_v1("").intern(), e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Throwable tt) {
                    LogHelper.warn(tag + tt.getMessage());
                }
            }
            return freq * 1000L;
        }

        // Returns the part after the separator in the first line of a file.
        static String readFirstLineValue() {
            String tag = StringDecoder._se_v1("").intern();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(StringDecoder._se_v1("").intern()));
                String str = reader.readLine();
                if (TextUtils.isEmpty(str)) {
                    return "";
                }
                // A limit of 2 keeps further separators inside the value; a line with no separator
                // gives one part, parts[1] throws, and the catch logs it and returns "".
                String[] parts = str.split(StringDecoder._se_v1("").intern(), 2);
                if (parts.length <= 0) {
                    return "";
                }
                return parts[1];
            } catch (Throwable e) {
                LogHelper.error(StringDecoder._se_v1("").intern(), e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Throwable tt) {
                    LogHelper.warn(tag + tt.getMessage());
                }
            }
            return "";
        }

        // Returns the value of the first line whose key starts with the wanted prefix.
        static String readKeyedValue() {
            String tag = StringDecoder._se_v1("").intern();
            String result = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(StringDecoder._se_v1("").intern()));
                while (true) {
                    String str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    String[] parts = str.split(StringDecoder._se_v1("").intern(), 2);

                    if (parts == null || !parts[0].trim().toLowerCase().startsWith(StringDecoder._se_v1("").intern())) {
                        continue;
                    } else {
                        result = parts[1];
                        break;
                    }
                }
            } catch (Throwable e) {
                LogHelper.error(StringDecoder._se_v1("").intern(), e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Throwable tt) {
                    LogHelper.warn(tag);
                }
            }
            return result;
        }
    }

    private static StatsReader statsReader = null;
    /**
     * Synchronized lazy singleton; the context is ignored.
     */
    synchronized private static StatsReader getStatsInstance(Context context) {
        if (statsReader == null) {
            statsReader = new StatsReader();
        }
        return statsReader;
    }

    private static int cachedMarkerState = -1;
    /**
     * Returns 1 when FileProbe finds a marker file and 0 otherwise, including on error; the probe
     * result itself is cached in FileProbe.probeState.
     */
    public static int getMarkerState(Context context) {
        if (cachedMarkerState >= 0) {
            return cachedMarkerState;
        }

        int rc = 0;

        try {
            if (FileProbe.isMarkerPresent()) {
                return 1;
            }
        } catch(Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return rc;
    }

    // Looks for a marker file in a fixed set of directories and caches the result.
    static class FileProbe {
        /**
         * -1 not probed, 1 found, 0 not found; once 0 or 1, the directories are never checked
         * again.
         */
        private static int probeState = -1;

        public static boolean isMarkerPresent() {
            if (probeState == 1) {
                return true;
            } else if (probeState == 0) {
                return false;
            }

            String fifthDirectory = StringDecoder._se_v1("").intern();
            String sixthDirectory = StringDecoder._se_v1("").intern();
            String[] directories = {StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    fifthDirectory,
                    sixthDirectory
            };
            File file = null;

            try {
                // Tries each directory in order with the same suffix appended; the first existing
                // file ends the scan.
                for (String path : directories) {
                    file = new File(path + StringDecoder._se_v1("").intern());
                    if (file.exists()) {
                        probeState = 1;
                        return true;
                    }
                }
            } catch(Throwable e) {
                LogHelper.warn(StringDecoder._se_v1("").intern() +  e.getMessage());
            }
            // An exception during the scan also records 0, so the result is cached as not found.
            probeState = 0;
            return false;
        }
    }

    /**
     * True exactly when the external storage state equals the expected constant; exceptions give
     * false.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return StringDecoder._se_v1("").intern().equals(Environment.getExternalStorageState());
        } catch(Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    /**
     * Needs a permission and the expected mount state; it returns available and total decimal
     * megabytes joined by a separator, and null on a missing permission, another state, or error.
     */
    public static String getExternalStorageSummary(Context context) {

        try {
            if (!LogHelper.hasPermission(context, StringDecoder._se_v1("").intern())) {
                LogHelper.warn(StringDecoder._se_v1("").intern());
                return null;
            }

            String state = Environment.getExternalStorageState();
            if (state != null && state.equals(StringDecoder._se_v1("").intern())) {
                String path = Environment.getExternalStorageDirectory().getPath();
                if (path != null) {
                    StatFs stat = new StatFs(path);
                    long blockCount = stat.getBlockCount();
                    long blockSize = stat.getBlockSize();
                    long totalSizeInfo = (blockCount * blockSize) / (1000 * 1000);

                    long availableBlocks = stat.getAvailableBlocks();
                    long availableSize = (availableBlocks * blockSize) / (1000 * 1000);
                    return availableSize + StringDecoder._se_v1("").intern() + totalSizeInfo;
                }
            }
        } catch(Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return null;
    }

    /**
     * Available memory comes from ActivityManager on each call, total memory from the
     * getTotalMemory cache, and both are divided by 1,000,000, e.g. 1,500,000,000 available bytes
     * shows as 1500; a failed total read shows 0, and errors are not caught here.
     */
    public static String getMemorySummary(Context context) {
        long availableMemory = getAvailableMemory(context) / (1000 * 1000);
        long totalMemory = getTotalMemory() / (1000 * 1000);
        return availableMemory + StringDecoder._se_v1("").intern() + totalMemory;
    }

    private static long getAvailableMemory(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo object in place; availMem is in bytes.
        mActivityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static String getBootTimeSeconds() {
        try {
            // Wall-clock time minus the time since boot, counting deep sleep, gives the boot
            // instant; e.g. 10,000,500 ms minus 2,000,000 ms is 8,000,500 ms, formatted as 8000.5.
            long bootTimeMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            double bootTimeSeconds = bootTimeMs / 1000.0;
            NumberFormat format = NumberFormat.getInstance();
            // With grouping off there are no thousands separators; the default instance still uses
            // the locale's decimal mark and keeps at most three fraction digits.
            format.setGroupingUsed(false);
            String bootTimeString = format.format(bootTimeSeconds);
            return bootTimeString;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Keys are added in a fixed order; a Throwable stops the remaining steps but keeps the keys
     * already put, and an empty object is returned when nothing qualifies.
     */
    public static JSONObject collectStats(Context context) {
        JSONObject stats = new JSONObject();
        try {

            long value = getStatsInstance(context).readProcessNumber();
            if (value > 0) {
                // The reader's value was scaled up by 1000; dividing by 1,000,000 leaves the
                // parsed number divided by 1000.
                stats.put(StringDecoder._se_v1("").intern(), value / (1000 * 1000));
            }
            value = getStatsInstance(context).readProcessNumberWithCharset();
            if (value > 0) {
                stats.put(StringDecoder._se_v1("").intern(),  value / (1000 * 1000));
            }
            value = getStatsInstance(context).countMatchingEntries();
            if (value > 0) {
                stats.put(StringDecoder._se_v1("").intern(),  value);
            }

            String firstLineValue = getStatsInstance(context).readFirstLineValue();
            if ( firstLineValue != null && firstLineValue.length() != 0) {
                // The file is read again here, and it is this second read that is stored.
                stats.put(StringDecoder._se_v1("").intern(), getStatsInstance(context).readFirstLineValue());
            }
            // Stored even when empty, unlike the keys above.
            stats.put(StringDecoder._se_v1("").intern(), getStatsInstance(context).readKeyedValue());

        } catch (Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return stats;
    }

    /**
     * Joins each sensor's type code with a separator between entries but not after the last, e.g.
     * types 1, 4 and 2 give 1, sep, 4, sep, 2; an empty list or any failure gives "".
     */
    public static String getSensorTypes(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (sm != null) {
                List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); i++){
                        Sensor sensor = list.get(i);
                        sb.append(sensor.getType());
                        if (i != list.size() - 1) {
                            sb.append(StringDecoder._se_v1("").intern());
                        }
                    }
                    return sb.toString();
                }
            }
        } catch(Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }

        return "";
    }

    /**
     * Builds one object per sensor with its name and vendor; returns null for no sensors, no
     * manager or an error, unlike getSensorTypes, which returns "".
     */
    public static JSONArray getSensorList(Context context) {
        try {

            SensorManager sm = (SensorManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (sm != null) {
                List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
                if (list != null && list.size() > 0) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < list.size(); i++){
                        Sensor sensor = list.get(i);
                        JSONObject sensorJSON = new JSONObject();
                        sensorJSON.put(StringDecoder._se_v1("").intern(), sensor.getName());
                        sensorJSON.put(StringDecoder._se_v1("").intern(), sensor.getVendor());
                        array.put(sensorJSON);
                    }
                    return array;
                }
            }
        } catch(Throwable e) {
            LogHelper.warn(StringDecoder._se_v1("").intern() + e.toString());
        }
        return null;
    }

    /**
     * Returns PowerManager.isScreenOn(); a null manager or any other failure gives false.
     */
    public static boolean isScreenOn2(Context context) {
        try {

            PowerManager pm = (PowerManager)context.getSystemService(StringDecoder._se_v1("").intern());
            return pm.isScreenOn();
        } catch(Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        }
        return false;
    }

    /**
     * Its onReceive does nothing; registering it only serves to get back the current sticky
     * intent, and the single shared instance is used by every call.
     */
    static BroadcastReceiver stickyReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    // Reads an extra from a sticky broadcast when its state extra is 2 or 5; -1 otherwise.
    public static int getStickyExtraValue(Context context) {
        try {
            IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
            Intent stickyIntent = null;
            // From API 33 an export flag must be passed; 0x4 is Context.RECEIVER_NOT_EXPORTED.
            if(Build.VERSION.SDK_INT >= 33)
            {
                stickyIntent = context.registerReceiver(stickyReceiver, filter, 0x00000004);
            } else {
                stickyIntent = context.registerReceiver(stickyReceiver, filter);
            }
            // With no sticky intent, registerReceiver returns null and this line throws, which is
            // caught and yields -1.
            int state = stickyIntent.getIntExtra(StringDecoder._se_v1("").intern(), -1);
            boolean accepted = state == 2 || state == 5;
            if (accepted) {
                return stickyIntent.getIntExtra(StringDecoder._se_v1("").intern(), -1);
            }
        } catch (Throwable e) {
            LogHelper.error(StringDecoder._se_v1("").intern(), e);
        } finally {
            try {
                // Unregistering in finally keeps the receiver from staying registered; a failure
                // here, such as after a failed registration, is ignored.
                context.unregisterReceiver(stickyReceiver);
            } catch(Throwable t) {

            }
        }
        return -1;
    }

    /**
     * Null until the first call of isEmulatorLike, then holds its cached answer.
     */
    private static Boolean isLowEnd = null;

    public static boolean isEmulatorLike(Context context) {
        if (isLowEnd == null) {
            // Since isSupported always returns true, this is !isCpuAbiUnlisted(): true for an
            // empty ABI, an ABI containing either marker, or an exception during the check.
            isLowEnd = ! isCpuAbiUnlisted() || !isSupported(context);
        }
        return isLowEnd;
    }

}
