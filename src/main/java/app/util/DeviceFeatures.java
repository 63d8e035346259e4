/*
 * Answers device-type questions by combining API-level checks from BuildVersions with
 * PackageManager system-feature lookups. Most answers are worked out once and stored in static
 * Boolean fields, where null means not yet checked. isUserBuild compares the build type on every
 * call. isSpecialDevice combines the watch and TV checks with further version bounds.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.H7d278fb7;

public abstract class DeviceFeatures {
    private static Boolean televisionCache;
    private static Boolean tvCache;
    private static Boolean watchCache;
    private static Boolean featureCache;

    public static boolean isTelevision(Context context) {
        PackageManager pm = context.getPackageManager();
        // The API check runs first, so on older versions the feature lookup is skipped, and the
        // first result is kept for all later calls.
        if (televisionCache == null) {
            televisionCache = BuildVersions.isAtLeastTelevisionApi() && pm.hasSystemFeature(H7d278fb7._se_v1("").intern());
        }
        return televisionCache;
    }

    public static boolean isUserBuild() {
        int value = com.google.android.gms.common.h_2.a;
        return H7d278fb7._se_v1("").intern().equals(Build.TYPE);
    }

    public static boolean isWatch(Context context) {
        return hasWatchFeature(context.getPackageManager());
    }

    public static boolean isSpecialDevice(Context context) {
        // True for a watch below the newer watch API, or for a device with the TV feature that is
        // either below the television API or at or above the latest TV API.
        return ((isWatch(context) && !BuildVersions.isAtLeastNewerWatchApi()) || (hasTvFeature(context) && (!BuildVersions.isAtLeastTelevisionApi() || BuildVersions.isAtLeastLatestTvApi())));
    }

    public static boolean hasTvFeature(Context context) {
        if (tvCache == null) {
            tvCache = BuildVersions.isAtLeastTvApi() && context.getPackageManager().hasSystemFeature(H7d278fb7._se_v1("").intern());
        }
        return tvCache;
    }

    public static boolean hasFeatureCache(Context context) {
        if (featureCache == null) {
            // Either of two features makes the cached result true, and the second is looked up
            // only when the first is absent.
            featureCache = context.getPackageManager().hasSystemFeature(H7d278fb7._se_v1("").intern())
                    || context.getPackageManager().hasSystemFeature(H7d278fb7._se_v1("").intern());
        }
        return featureCache;
    }

    /**
     * The first answer is cached, so the PackageManager passed in on later calls is not consulted
     * again.
     */
    public static boolean hasWatchFeature(PackageManager pm) {
        if (watchCache == null) {
            watchCache = BuildVersions.isAtLeastWatchApi() && pm.hasSystemFeature(H7d278fb7._se_v1("").intern());
        }

        return watchCache;
    }

}
