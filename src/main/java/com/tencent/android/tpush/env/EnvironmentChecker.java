/*
 * Probes the runtime environment of the push component and exposes reflective calls into a class
 * whose name is resolved at run time. Two checks cache their Boolean answers in static fields, so
 * each is computed at most once per process and later calls return the cached value. The
 * reflective helpers never cache; each call goes through ReflectProxy and maps a ReflectException
 * to a fixed fallback value.
 */
package com.tencent.android.tpush.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;

import java.util.List;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.reflecttools.ReflectException;

import reflect.ReflectProxy;

public class EnvironmentChecker {
    /**
     * Null means not yet computed; after the first call it holds the cached verdict.
     */
    private static Boolean sSafeEnvironment = null;
    private static Boolean sProviderOwnedByApp = null;

    /**
     * 非系统应用直接判定为不安全；否则以指定类能否加载作为判定依据，结果会被缓存
     */
    public static boolean isSafeEnvironment(Context context) {
        if (sSafeEnvironment == null) {
            ApplicationInfo packageInfo = context.getApplicationInfo();
            int uid = packageInfo.uid;
            String tag = StringDecoder._se_v1("").intern();
            // An ordinary installed app, e.g. uid 10123 without FLAG_SYSTEM, is judged unsafe at
            // once; uid 1000 or a system-flagged app goes on to the class-loading check.
            if (uid > 1000 && (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                sSafeEnvironment = false;
                TLogger.d(tag, StringDecoder._se_v1("").intern());
            } else {
                try {
                    // Any Throwable from loading, not only ClassNotFoundException, caches false
                    // and returns early.
                    Class.forName(StringDecoder._se_v1("").intern());
                } catch (Throwable t) {
                    sSafeEnvironment = false;
                    TLogger.ii(tag, StringDecoder._se_v1("").intern());
                    return sSafeEnvironment;
                }
                sSafeEnvironment = true;
                TLogger.ii(tag, StringDecoder._se_v1("").intern());
            }
        }
        return sSafeEnvironment;
    }

    // 通过反射读取整型结果，失败时返回-1
    public static int getRemoteVersion() {
        int version = -1;
        try {
            // Only ReflectException is absorbed, so a failed lookup yields -1.
            version = (Integer) ReflectProxy.onClass(StringDecoder._se_v1("").intern())
                    .field(StringDecoder._se_v1("").intern()).get();
        } catch (ReflectException e) {
        }
        return version;
    }

    /**
     * 通过反射调用获取字符串结果，失败时返回null
     */
    public static String getRemoteString(Context context, long accssId) {
        try {
            // Yields null when the reflective call raises ReflectException.
            return (String) ReflectProxy.onClass(StringDecoder._se_v1("").intern())
                    .call(StringDecoder._se_v1("").intern(), context, accssId).get();
        } catch (ReflectException e) {
        }
        return null;
    }

    public static boolean invokeRemoteBoolean(Context context, long accssId, String str) {
        try {
            // False is the fallback when the reflective call raises ReflectException.
            return (Boolean) ReflectProxy.onClass(StringDecoder._se_v1("").intern())
                    .call(StringDecoder._se_v1("").intern(), context, accssId, str).get();
        } catch (ReflectException e) {
        }
        return false;
    }

    
    /** The overseas build: the push provider on this device belongs to the system, not to this app. */
    public static boolean isOverseaVersion(Context context) {
        return isProviderOwnedByApp(context);
    }

    public static boolean isProviderOwnedByApp(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        if (sProviderOwnedByApp == null) {
            try {
                // With a null process name and uid 0, the query covers content providers across
                // the device, not only this app's.
                List<ProviderInfo> providerList = context.getPackageManager().queryContentProviders(null, 0, 0);
                for (ProviderInfo providerInfo : providerList) {
                    // A provider counts only when both its class name and its authority match.
                    if (providerInfo.name.equals(StringDecoder._se_v1("").intern()) && providerInfo.authority.equals(StringDecoder._se_v1("").intern())) {
                        TLogger.d(tag, StringDecoder._se_v1("").intern());
                        ApplicationInfo applicationInfo = providerInfo.applicationInfo;
                        // The matching provider belongs to this app's own package, so the answer
                        // is false.
                        if (context.getPackageName().equals(applicationInfo.packageName)) {
                            sProviderOwnedByApp = false;
                            TLogger.i(tag, StringDecoder._se_v1("").intern());
                            return sProviderOwnedByApp;
                        } else if (applicationInfo.uid > 1000 && ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                            // 非系统应用提供的同名Provider，跳过
                            continue;
                        } else {
                            // Any other matching owner, such as uid 1000 or a system-flagged
                            // package, gives true.
                            sProviderOwnedByApp = true;
                            TLogger.i(tag, StringDecoder._se_v1("").intern() + applicationInfo.uid + StringDecoder._se_v1("").intern() + applicationInfo.flags);
                            return sProviderOwnedByApp;
                        }
                    }
                }
            } catch (Throwable t) {
                // On failure the field stays null and the check below sets it to false, so the
                // query is not retried.
                TLogger.w(tag, StringDecoder._se_v1("").intern(), t);
            }
            // No qualifying provider found also caches false.
            if (sProviderOwnedByApp == null) {
                sProviderOwnedByApp = false;
            }
        }
        // Reached on cached calls and after a full scan; the early returns above skip this log.
        TLogger.i(tag, StringDecoder._se_v1("").intern() + sProviderOwnedByApp);
        return sProviderOwnedByApp;
    }


}
