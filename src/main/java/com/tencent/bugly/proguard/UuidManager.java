/*
 * Resolves a device identifier in order of precedence: a non-empty passed value, then the
 * in-memory cache, then secondaryPrefs, then primaryPrefs, and finally a freshly generated UUID.
 * resolveId never stores what it finds or generates; saveId caches an id and writes it to both
 * preferences. A generated id is therefore only kept across calls if the caller passes it to
 * saveId.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

/**
 * UUID生成器
 */
public class UuidManager {
    /**
     * Set only by saveId; read by resolveId before either preference file.
     */
    public String cachedId = null;
    
    /**
     * @param deviceUuid 获取设备ID
     * @param primaryPrefs 默认SharedPreferences
     * @param secondaryPrefs 备用SharedPreferences
     * @return 已有的ID，若无则新生成
     */
    public String resolveId(String deviceUuid, SharedPreferences primaryPrefs, SharedPreferences secondaryPrefs) {
    	
        // A passed non-empty id is returned as is and is not cached.
        if (!TextUtils.isEmpty(deviceUuid)) {
            return deviceUuid;
        }
        
        if (!TextUtils.isEmpty(this.cachedId)) { // ReadCache
            return this.cachedId;
        }
        
        // 1.从备用SharedPreferences读取id
        deviceUuid = readIdFromPrefs(secondaryPrefs);
        // secondaryPrefs is consulted before primaryPrefs.
        if (!TextUtils.isEmpty(deviceUuid)) {
            return deviceUuid;
        }
        
        // 2.从默认SharedPreferences读取id
        deviceUuid = readFallbackId(primaryPrefs);
        if (!TextUtils.isEmpty(deviceUuid)) {
            return deviceUuid;
        }
        
        // 3.生成UUidId
        return generateUuid();
    }

    /**
     * 从默认SharedPreferences获取id
     */
    public String readFallbackId(SharedPreferences prefs) {
        if (prefs != null) {
            // A null prefs gives null and a missing key gives ""; resolveId treats both as empty.
            return prefs.getString(StringDecoder.xorDecode("").intern(), "");
        }
        return null;
    }


    /**
     * 存储id
     */
    public void saveId(String deviceUuid, SharedPreferences primaryPrefs, SharedPreferences secondaryPrefs) {
        // An empty id, or one equal to the cache, skips both writes, even if the preferences no
        // longer hold it.
        if (TextUtils.isEmpty(deviceUuid) || TextUtils.equals(this.cachedId, deviceUuid)) {
            return;
        }
        this.cachedId = deviceUuid;
        if (primaryPrefs != null) {
            // apply() writes to disk asynchronously, while the in-memory preferences change at
            // once.
            primaryPrefs.edit().putString(StringDecoder.xorDecode("").intern(), this.cachedId).apply();
        }
        if (secondaryPrefs != null) {
            secondaryPrefs.edit().putString(StringDecoder.xorDecode("").intern(), this.cachedId).apply();
        }
    }


    /**
     * 从备用SharedPreferences获取id，先查第一个键，再查第二个键
     */
    public String readIdFromPrefs(SharedPreferences secondaryPrefs) {
        if (secondaryPrefs != null) {
            final String deviceId = secondaryPrefs.getString(StringDecoder.xorDecode("").intern(), "");
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            // Falls back to a second key; returns "" when neither key holds a value.
            return secondaryPrefs.getString(StringDecoder.xorDecode("").intern(), "");
        }
        return null;
    }

    public String generateUuid() {
        // UUID.randomUUID().toString() gives a 36-character string; the decoded pattern is removed
        // from it as a regular expression.
        String uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(uuid)) {
            uuid = uuid.replaceAll(StringDecoder.xorDecode("").intern(), "");
        }
        return uuid;
    }
}
