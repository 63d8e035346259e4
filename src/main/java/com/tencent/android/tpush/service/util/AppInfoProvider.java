/*
 * Lazily created singleton holding the application context. getAppVersion maps an access id to the
 * active registered package through CacheManager and reads that package's versionName, or falls
 * back to this app's own version.
 */
package com.tencent.android.tpush.service.util;

import android.content.Context;

import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.tpns.baseapi.base.util.Util;

/** App facts by access id: the version of the app registered under it (this app's own otherwise). */
public class AppInfoProvider {
    private static volatile AppInfoProvider instance;
    private final Context context;

    private AppInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoProvider.class) {
                // Double-checked locking on the volatile field; the first caller's context wins
                // and later contexts are ignored.
                if (instance == null) instance = new AppInfoProvider(context);
            }
        }
        return instance;
    }

    public String getAppVersion(long accessId) {
        String pkg = CacheManager.findValidPackageByAccessid(accessId);
        if (pkg != null && !pkg.equals(context.getPackageName())) {
            try {
                return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            } catch (Throwable ignored) {
                // A package that is registered but not installed, or any other failure, gives ""
                // rather than this app's version.
                return "";
            }
        }
        return Util.getCurAppVersion(context);
    }
}
