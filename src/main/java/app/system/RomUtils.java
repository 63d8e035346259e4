/*
 * Identifies which ROM family the device runs by probing a series of shell commands and caching
 * the answer in static fields, then uses that answer to open a permission-management screen.
 * matchesRomType computes the type on first use, and each isRomVariant method compares it to a
 * fixed string, so the first public call pays for the shell probes. openPermissionPage chooses
 * between two intent layouts based on that type and the API level.
 */
package app.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class RomUtils {
    private static String romInfo;
    private static String romType;

    private static boolean matchesRomType(String type) {
        // Once romType is set, later calls skip all probing; both fields are written only in this
        // method.
        if (romType != null) {
            return romType.equals(type);
        }
        // Probes run in a fixed order, and the first command whose first output line is non-empty
        // decides the type; TextUtils.isEmpty also treats the null returned on failure as a miss,
        // so the chain moves on.
        if (!TextUtils.isEmpty(romInfo = readShellOutput(StringDecoder.xorDecode("").intern()))) {
            romType = StringDecoder.xorDecode("").intern();
        } else if (!TextUtils.isEmpty(romInfo = readShellOutput(StringDecoder.xorDecode("").intern()))) {
            romType = StringDecoder.xorDecode("").intern();
        } else {
            if (!TextUtils.isEmpty(romInfo = readShellOutput(StringDecoder.xorDecode("").intern()))) {
                romType = StringDecoder.xorDecode("").intern();
            } else if (!TextUtils.isEmpty(romInfo = readShellOutput(StringDecoder.xorDecode("").intern()))) {
                romType = StringDecoder.xorDecode("").intern();
            } else if (!TextUtils.isEmpty(romInfo = readShellOutput(StringDecoder.xorDecode("").intern()))) {
                romType = StringDecoder.xorDecode("").intern();
            } else {
                // With no probe answering, the upper-cased Build.DISPLAY is searched for a marker,
                // and failing that the upper-cased manufacturer becomes the type, so romType is
                // assigned on every path before the comparison.
                String display = (romInfo = Build.DISPLAY).toUpperCase();
                String displayMarker = StringDecoder.xorDecode("").intern();
                if (display.contains(displayMarker)) {
                    romType = displayMarker;
                } else {
                    romInfo = StringDecoder.xorDecode("").intern();
                    romType = Build.MANUFACTURER.toUpperCase();
                }
            }
        }
        return romType.equals(type);
    }

    // Runs a shell command with the given argument and returns the first line of its output
    private static String readShellOutput(String propName) {
        BufferedReader reader = null;
        String line;
        try {
            // The decoded command prefix and the argument are joined into one string, which
            // Runtime.exec splits on whitespace into the command and its arguments.
            Process p = Runtime.getRuntime().exec(StringDecoder.xorDecode("").intern() + propName);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line is read, and an empty output stream gives null.
            line = reader.readLine();
            reader.close();
        } catch (IOException e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            // I/O failures return null so the caller counts the probe as a miss; any other
            // throwable is rethrown after the reader is closed.
            return null;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        }
        try {
            reader.close();
            return line;
        } catch (IOException e) {
            e.printStackTrace();
            return line;
        }
    }

    /**
     * Each of these five checks compares the cached type against its own fixed string, and
     * whichever of them is called first triggers the probe sequence.
     */
    public static boolean isRomVariantOne() {
        return matchesRomType(StringDecoder.xorDecode("").intern());
    }

    public static boolean isRomVariantTwo() {
        return matchesRomType(StringDecoder.xorDecode("").intern());
    }

    public static boolean isRomVariantThree() {
        return matchesRomType(StringDecoder.xorDecode("").intern());
    }

    public static boolean isRomVariantFour() {
        return matchesRomType(StringDecoder.xorDecode("").intern());
    }

    public static boolean isRomVariantFive() {
        return matchesRomType(StringDecoder.xorDecode("").intern());
    }

    public static void openPermissionPage(Context context, String packageName) {
        // Variant one is handed entirely to the legacy routine.
        if (isRomVariantOne()) {
            openPermissionPageLegacy(context, packageName);
            return;
        }
        Intent intent = new Intent();
        // From API level 26 a different action plus a package extra are used, and below it only a
        // different action is set; both paths then add the caller's uid and its own package name.
        // Exceptions from startActivity are not caught in this method.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(StringDecoder.xorDecode("").intern());
            intent.putExtra(StringDecoder.xorDecode("").intern(), packageName);
        } else {
            intent.setAction(StringDecoder.xorDecode("").intern());
        }
        intent.putExtra(StringDecoder.xorDecode("").intern(), context.getApplicationInfo().uid);
        intent.putExtra(StringDecoder.xorDecode("").intern(), context.getPackageName());
        context.startActivity(intent);
    }

    public static void openPermissionPageLegacy(Context context, String packageName) {
        Intent intent;
        int sdkInt;
        try {
            intent = new Intent();
            // This flag goes only on the intent used below API 26; the API 26 path starts a
            // separate intent that does not carry it.
            intent.addFlags(268435456);
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String TAG = StringDecoder.xorDecode("").intern();
        // Any exception while building or starting either intent is printed and swallowed, so the
        // caller gets no signal that the page failed to open.
        try {
            if (sdkInt >= 26) {
                Intent settingsIntent = new Intent(StringDecoder.xorDecode("").intern());
                settingsIntent.putExtra(StringDecoder.xorDecode("").intern(), context.getPackageName());
                settingsIntent.putExtra(StringDecoder.xorDecode("").intern(), packageName);
                context.startActivity(settingsIntent);
                // The log line is written only after startActivity returns, and the method then
                // exits without using the older-path intent.
                Log.e(TAG, StringDecoder.xorDecode("").intern());
                return;
            }
            intent.setAction(StringDecoder.xorDecode("").intern());
            intent.putExtra(StringDecoder.xorDecode("").intern(), context.getPackageName());
            intent.putExtra(StringDecoder.xorDecode("").intern(), context.getApplicationInfo().uid);
            context.startActivity(intent);
            Log.e(TAG, StringDecoder.xorDecode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
