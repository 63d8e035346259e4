/*
 * Adjusts status-bar appearance and reads bar sizes, asking RomUtils which family the device
 * belongs to in order to pick a strategy. The light and dark switches dispatch to one of three
 * mechanisms: overwriting the decor view's system UI visibility, toggling a single bit in it, or
 * delegating to SystemUiHelper's reflection-based path. Height lookup can fall back to a fixed dp
 * value, and hasNavigationBar combines per-ROM settings with a comparison of display sizes.
 */
package app.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import app.util3.DensityUtils;

public abstract class StatusBarCompat {
    // Darkens each color channel by the given alpha and returns an opaque color
    private static int blendColorAlpha(int color, int alpha) {
        // Alpha 0 returns the input untouched, including its original alpha byte; for any other
        // alpha the result is opaque.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: with alpha 128 the factor is about
        // 0.498, so a red of 200 becomes (int)(99.6 + 0.5) = 100; alpha 255 gives opaque black.
        float alphaPercent = 1.0f - alpha / 255.0f;
        int red = (int) (((color >> 16) & 0xff) * alphaPercent + 0.5);
        int green = (int) (((color >> 8) & 0xff) * alphaPercent + 0.5);
        int blue = (int) ((color & 0xff) * alphaPercent + 0.5);
        return blue | (red << 16 | 0xff000000 | green << 8);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        String defType = StringDecoder.xorDecode("").intern();
        String defPackage = StringDecoder.xorDecode("").intern();
        // If the lookup finds nothing, getIdentifier returns 0 and getDimensionPixelSize then
        // throws, because this method has no fallback.
        int identifier = resources.getIdentifier(StringDecoder.xorDecode("").intern(), defType, defPackage);
        return context.getResources().getDimensionPixelSize(identifier);
    }

    public static int getInternalStatusBarHeight(Context context) {
        int statusBarHeight;
        try {
            // The resource id comes from a public field of a class loaded by name, which requires
            // that class to have an accessible no-argument constructor.
            Class<?> clzss = Class.forName(StringDecoder.xorDecode("").intern());
            Object thisObject = clzss.newInstance();
            int resourceId = (Integer) clzss.getField(StringDecoder.xorDecode("").intern()).get(thisObject);
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 0;
        }
        // Any failure above, or a size of zero, falls back to 25 dp converted by
        // DensityUtils.dpToPx.
        if (statusBarHeight == 0) {
            return DensityUtils.dpToPx(25.0f);
        }
        return statusBarHeight;
    }

    private static boolean isGlobalSettingOn(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), StringDecoder.xorDecode("").intern(), 0) != 0;
    }

    private static boolean isGlobalSettingAltOn(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), StringDecoder.xorDecode("").intern(), 0) != 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean settingOn;
        // On variants one and three a Global setting is read, and on variant five a Secure one. A
        // missing setting counts as 0, and the result is inverted, so a value of 0 reports a
        // navigation bar.
        if (RomUtils.isRomVariantOne()) {
            settingOn = isGlobalSettingOn(activity);
        } else if (RomUtils.isRomVariantThree()) {
            settingOn = isGlobalSettingAltOn(activity);
        } else if (RomUtils.isRomVariantFive()) {
            settingOn = isSecureSettingOn(activity);
        } else {
            // Compare the real display size with the size available to the app
            Display disp = ((WindowManager) activity.getSystemService(StringDecoder.xorDecode("").intern())).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            disp.getRealMetrics(outMetrics);
            int realHeight = outMetrics.heightPixels;
            int realWidth = outMetrics.widthPixels;
            DisplayMetrics outMetrics2 = new DisplayMetrics();
            disp.getMetrics(outMetrics2);
            int height = outMetrics2.heightPixels;
            int width = outMetrics2.widthPixels;
            // The status bar height is added to the app's size along the longer side; if that
            // exceeds the real size, the difference is put down to the status bar and no
            // navigation bar is reported. Equal width and height take the width branch.
            if (height > width) {
                if (getStatusBarHeight(activity) + height > realHeight) {
                    return false;
                }
            } else if (getStatusBarHeight(activity) + width > realWidth) {
                return false;
            }
            // Example: real 1080x2400, app 1080x2274, status bar 63 px: 63 + 2274 = 2337 does not
            // exceed 2400, and 2400 - 2274 = 126 > 0, so it returns true; with an app height of
            // 2340, 2403 > 2400 returns false.
            return realWidth - width > 0 || realHeight - height > 0;
        }
        return !settingOn;
    }

    private static boolean isSecureSettingOn(Activity activity) {
        return Settings.Secure.getInt(activity.getContentResolver(), StringDecoder.xorDecode("").intern(), 0) != 0;
    }

    public static void setLightStatusBar(Window window) {
        // Variant three and the fallback both end in setStatusBarTextMode; variant two goes
        // through SystemUiHelper, and variant four flips a single bit while keeping the other
        // visibility flags.
        if (RomUtils.isRomVariantThree()) {
            setLightStatusBarGeneric(window, true);
        } else if (RomUtils.isRomVariantTwo()) {
            applyLightStatusBarCompat(window, true);
        } else if (RomUtils.isRomVariantFour()) {
            setLightStatusBarFlag(window, true);
        } else {
            setStatusBarTextMode(window, true);
        }
    }

    private static void applyLightStatusBarCompat(Window window, boolean isDark) {
        SystemUiHelper.setLightStatusBarMode(window, isDark);
    }

    public static void clearLightStatusBar(Window window) {
        // Mirrors setLightStatusBar branch for branch, passing false to each strategy.
        if (RomUtils.isRomVariantThree()) {
            setLightStatusBarGeneric(window, false);
        } else if (RomUtils.isRomVariantTwo()) {
            applyLightStatusBarCompat(window, false);
        } else if (RomUtils.isRomVariantFour()) {
            setLightStatusBarFlag(window, false);
        } else {
            setStatusBarTextMode(window, false);
        }
    }

    private static void setLightStatusBarGeneric(Window window, boolean isDark) {
        setStatusBarTextMode(window, isDark);
    }

    private static void setLightStatusBarFlag(Window window, boolean isDark) {
        int uiFlags = window.getDecorView().getSystemUiVisibility();
        // Only bit 8192 (0x2000) changes: it is ORed in for true and masked out with -8193, its
        // complement, for false.
        uiFlags = isDark ? uiFlags | 8192 : uiFlags & -8193;
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }

    public static void setStatusBarAlpha(Window window, int color, int statusBarAlpha) {
        window.setStatusBarColor(blendColorAlpha(color, statusBarAlpha));
    }

    private static void setStatusBarTextMode(Window window, boolean isDark) {
        if (isDark) {
            // Unlike the bit-toggle path, this replaces the whole visibility value: 9216 is 8192 |
            // 1024, and false leaves just 1024, so any other flags set earlier on the decor view
            // are cleared.
            window.getDecorView().setSystemUiVisibility(9216);
        } else {
            window.getDecorView().setSystemUiVisibility(1024);
        }
    }

    public static void setTransparentStatusBar(Window window) {
        // Every branch calls applyTransparentFlags, so the outcome is the same on every ROM
        // family, but the checks still trigger RomUtils' one-time probe on first use.
        if (RomUtils.isRomVariantThree() || RomUtils.isRomVariantTwo()) {
            applyTransparentFlags(window);
        } else if (RomUtils.isRomVariantFour()) {
            applyTransparentFlags(window);
        } else {
            applyTransparentFlags(window);
        }
    }

    private static void applyTransparentFlags(Window window) {
        // Sets bit 31 of the window flags and clears bit 26 before the color is applied; 1280 is
        // 1024 | 256 and replaces any earlier visibility value, and color 0 is fully transparent.
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        window.getDecorView().setSystemUiVisibility(1280);
        window.setStatusBarColor(0);
    }
}
