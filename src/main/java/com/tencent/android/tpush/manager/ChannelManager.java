/*
 * Lazy singleton that adds the app's own package to CacheManager's registration list once the app
 * holds a device token.
 */
package com.tencent.android.tpush.manager;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.data.RegisterEntity;
import com.tencent.android.tpush.service.cache.CacheManager;

/** The push service's registered packages: the app itself counts once it has a device token. */
public class ChannelManager {
    private static volatile ChannelManager instance;
    private final Context context;

    private ChannelManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) instance = new ChannelManager(context);
            }
        }
        return instance;
    }

    public void checkPackage(String pkgName) {
        // A null package, or one already registered, returns early, so repeated calls never add a
        // duplicate.
        if (pkgName == null || CacheManager.getRegisterInfoByPkgName(pkgName) != null) return;
        // Other packages are never added here. The app's own package is added only when
        // XGPushConfig.getToken is non-null, which is after a successful registration.
        if (pkgName.equals(context.getPackageName()) && XGPushConfig.getToken(context) != null) {
            RegisterEntity entity = new RegisterEntity();
            entity.packageName = pkgName;
            entity.accessId = XGPushConfig.getAccessId(context);
            // State 0 marks the entry as active; the SDK version field is left null.
            entity.state = 0;
            CacheManager.addRegisterInfo(entity);
        }
    }
}
