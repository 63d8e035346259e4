/*
 * Each check compares the device's Build.VERSION.SDK_INT with one API level and is true on that
 * level and every later one.
 */
package com.tencent.bugly.common.utils;

import android.os.Build;

/** Which Android release the device runs at least. */
public class AndroidVersion {
    public static boolean isOverIceScreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isOverJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isOverKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isOverM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** API level 37 or later. */
    public static boolean isOver37() {
        // Compared as a plain integer: a device at level 36 gets false, one at 37 or 38 gets true.
        return Build.VERSION.SDK_INT >= 37;
    }

    public static boolean isOverJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isOverJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isOverL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * O is level 26, so a level-25 device gets false here and a level-26 one true.
     */
    public static boolean isOverO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOverN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOverR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
