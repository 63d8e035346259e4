/*
 * Stores key/value pairs in a PropertyStore under a session id taken once from SessionIdUtil when
 * the singleton is created. The storage can arrive after the manager exists. Until it does, put
 * and accept return false and set pendingWrite. The first write that does reach storage runs
 * initOnce, which clears the store a single time before writing. When setStorage later receives a
 * non-null store and a write was missed, it clears the listener buffer from getListener and resets
 * pendingWrite.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.Map;

public class ConfigSessionManager implements MapFilter {

    @Override
    public boolean accept(Map<String, String> params) {
        // With no storage yet, nothing is written and pendingWrite records the missed write for
        // setStorage.
        PropertyStore idsStorage = getStorage();
        if (idsStorage == null) {
            pendingWrite = true;
            return false;
        }
        // Only the first successful write clears the store; later writes add to what is there.
        initOnce();
        idsStorage.putAll(sessionId, params);
        return true;
    }

    public static class SingletonHolder {
        public static final ConfigSessionManager INSTANCE = new ConfigSessionManager();

        public static ConfigSessionManager getInstance() {
            return INSTANCE;
        }
    }

    public static ConfigSessionManager getInstance() {
        return SingletonHolder.getInstance();
    }
    public PropertyStore storage = null;

    public final String sessionId = SessionIdUtil.getId();

    public ReportDataSink listener = null;

    public boolean pendingWrite = false;
    public boolean initialized = false;

    /**
     * Returns null for a null or empty id or when no storage is set; otherwise wraps every pair
     * under that id in a MapConfig.
     */
    public KeyValueStore fetchValues(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        PropertyStore storage = getStorage();
        if (storage == null) {
            return null;
        }
        Map<String, String> map = storage.getAll(sessionId);
        return new MapConfig(map);
    }

    public KeyValueStore fetchWithStorage(String sessionId, PropertyStore storage) {
        // The given storage is adopted only when none is set yet; an existing store wins and the
        // argument is ignored.
        if (getStorage() == null) {
            setStorage(storage);
        }
        return fetchValues(sessionId);
    }

    public void initOnce() {
        if (!initialized) {
            flush();
            initialized = true;
        }
    }

    public void setStorage(PropertyStore storage) {
        // A null argument changes nothing, so pendingWrite stays set until a real store arrives.
        if (storage != null) {
            this.storage = storage;
            if (listener != null && pendingWrite) {
                listener.clear();
                pendingWrite = false;
            }
        }
    }

    public boolean put(String key, String val) {

        PropertyStore idsStorage = getStorage();
        if (idsStorage == null) {
            pendingWrite = true;
            return false;
        }

        initOnce();
        idsStorage.put(sessionId, key, val);
        return true;
    }

    public void flush() {
        PropertyStore idsStorage = getStorage();
        if (idsStorage != null) {
            idsStorage.clear();
        }
    }

    public final PropertyStore getStorage() {
        return storage;
    }

    public ReportDataSink getListener() {
        // Double-checked creation under the instance lock gives the manager one KeyValueBuffer
        // bound to it.
        if (listener == null) {
            synchronized (this) {
                if (listener == null) {
                    listener = new KeyValueBuffer(this);
                }
            }
        }
        return listener;
    }
}
