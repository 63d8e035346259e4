package com.tencent.android.tpush.service.cache;

import com.tencent.android.tpush.data.RegisterEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The packages registered with the push service, by package name. */
public class CacheManager {
    private static final Map<String, RegisterEntity> registered = new ConcurrentHashMap<>();

    public static void addRegisterInfo(RegisterEntity entity) {
        if (entity != null && entity.packageName != null) registered.put(entity.packageName, entity);
    }

    public static RegisterEntity getRegisterInfoByPkgName(String pkgName) {
        return pkgName == null ? null : registered.get(pkgName);
    }

    /** The active package registered under an access id, or null. */
    public static String findValidPackageByAccessid(long accessId) {
        for (RegisterEntity e : registered.values()) {
            if (e.accessId == accessId && e.state == 0) return e.packageName;
        }
        return null;
    }
}
