package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.rmonitor.custom.CustomMonitor;
import com.tencent.rmonitor.custom.ICustomDataEditor;

import org.json.JSONObject;

import java.util.List;

/**
 * Custom data the host attaches to reports, as JSON; none is attached until the host sets some.
 */
public class CustomFactory {
    private static final CustomFactory INSTANCE = new CustomFactory();
    private static final CustomMonitor CUSTOM_MONITOR = new CustomMonitor();
    private volatile JSONObject customJson;

    /** The process's own custom values. */
    public static CustomMonitor getCustomMonitor() {
        return CUSTOM_MONITOR;
    }

    /** The same values as the editor the app sets them through. */
    public static ICustomDataEditor getDataEditor() {
        return CUSTOM_MONITOR;
    }

    /** Custom values read back from a stored session: each key's string list. */
    public static CustomMonitor fromValues(KeyValueStore store) {
        if (store == null) {
            return null;
        }
        CustomMonitor monitor = new CustomMonitor();
        for (String key : store.getKeys()) {
            List<String> list = store.getStringList(key, null);
            if (list != null) {
                for (String value : list) {
                    monitor.addValue(key, value);
                }
            } else {
                monitor.putData(key, store.getString(key, null));
            }
        }
        return monitor;
    }

    public static CustomFactory getInstance() {
        return INSTANCE;
    }

    public JSONObject getCustomJson() {
        return customJson;
    }

    /** The app's version code, as its package declares it (0 when unknown). */
    public int getVersionCode() {
        Context context = AppContextHolder.getContext();
        try {
            return context == null ? 0
                    : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
