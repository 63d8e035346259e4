package com.tencent.tpns.baseapi.base.util;

import android.os.Build;

import java.lang.reflect.Method;

/** Which vendor's device this is, from the build's manufacturer, brand and system properties. */
public class ChannelUtils {

    private static boolean is(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object v = get.invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean isBrandXiaoMi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isBrandBlackShark() {
        return is("blackshark");
    }

    public static boolean isBrandHuaWei() {
        return is("huawei");
    }

    public static boolean isBrandHonor() {
        return is("honor");
    }

    public static boolean isBrandMeiZu() {
        return is("meizu");
    }

    /** The system is EMUI, or HarmonyOS. */
    public static boolean isEmuiOrOhosVersion() {
        return systemProperty("ro.build.version.emui").length() > 0 || systemProperty("hw_sc.build.platform.version").length() > 0;
    }

    /** An Honor device with its own system (not EMUI). */
    public static boolean isHonorNewDevice() {
        return isBrandHonor() && !isEmuiOrOhosVersion();
    }

    /** The ROM carries the app store's push service; no ROM here says so. */
    public static boolean isYYBROM() {
        return systemProperty("ro.yyb.push.enable").equals("1");
    }

    public static String getYYBToken() {
        return systemProperty("ro.yyb.push.token");
    }
}
