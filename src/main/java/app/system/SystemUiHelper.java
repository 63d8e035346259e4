/*
 * Resolves through reflection, once when the class loads, two Activity methods, a
 * WindowManager.LayoutParams field and a View constant, each named by a decoded string, and uses
 * the field and constant to switch the status bar's light mode. A failed lookup is swallowed and
 * leaves its member null or 0, and later calls then skip the matching step.
 */
package app.system;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class SystemUiHelper {
    private static Method intFlagMethod;
    private static Method booleanFlagMethod;
    private static Field layoutFlagsField;
    private static int lightStatusBarFlag;

    static {
        String flagMethodName = StringDecoder.xorDecode("").intern();
        try {
            intFlagMethod = Activity.class.getMethod(flagMethodName, new Class[]{int.class});
        } catch (NoSuchMethodException e) {
        }
        try {
            booleanFlagMethod = Activity.class.getMethod(flagMethodName, new Class[]{boolean.class});
        } catch (NoSuchMethodException e) {
        }

        try {
            layoutFlagsField = WindowManager.LayoutParams.class.getField(StringDecoder.xorDecode("").intern());
        } catch (NoSuchFieldException e) {
        }

        try {
            // getInt(null) reads a static field; if the field is absent the flag stays 0.
            lightStatusBarFlag = View.class.getField(StringDecoder.xorDecode("").intern()).getInt(null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    // Writes the value into the reflected LayoutParams field when it differs
    private static void setWindowFlagField(Window window, int value) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (layoutFlagsField != null) {
            try {
                // The write happens only when the stored value differs, and setAttributes is
                // needed for the changed params to reach the window.
                if (layoutFlagsField.getInt(winParams) != value) {
                    layoutFlagsField.set(winParams, value);
                    window.setAttributes(winParams);
                }
            } catch (IllegalAccessException e) {
            }
        }
    }

    private static void setSystemUiFlag(View rootView, boolean isDark) {
        int systemUiVisibility = rootView.getSystemUiVisibility();
        // Example: visibility 0x0500 with flag 0x2000 gives 0x2500 when set and stays 0x0500 when
        // cleared; a flag of 0 leaves the value unchanged, so nothing is written.
        int uiFlags = isDark ? systemUiVisibility | lightStatusBarFlag : (~lightStatusBarFlag) & systemUiVisibility;
        if (uiFlags != systemUiVisibility) {
            rootView.setSystemUiVisibility(uiFlags);
        }
    }

    public static void setLightStatusBarMode(Window window, boolean isLight) {
        View decorView = window.getDecorView();
        if (decorView != null) {
            setSystemUiFlag(decorView, isLight);
            // After the visibility bit is updated, the reflected LayoutParams field is reset to 0
            // whether isLight is true or false.
            setWindowFlagField(window, 0);
        }
    }
}
