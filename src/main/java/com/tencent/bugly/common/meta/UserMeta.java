package com.tencent.bugly.common.meta;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.proguard.AppContextHolder;

/** Who and what a report is for: the user, the app and its version, the device. */
public class UserMeta {
    public String uin = "";
    public String appId = "";
    public String appKey = "";
    public String appVersion = "";
    public String buildNumber = "";
    public String sdkVersion = "";
    private String appChannel = "";
    private String appVersionMode = "";
    private String model = "";
    private String uniqueId = "";
    public SharedPreferences sharePreference;
    public SharedPreferences crashSharedPreferences;

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppVersionMode() {
        return appVersionMode;
    }

    public void setAppVersionMode(String appVersionMode) {
        this.appVersionMode = appVersionMode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUserSetUniqueID() {
        return uniqueId;
    }

    public void setUniqueID(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /** Keeps the app-version mode in the monitor's preferences, for the next start's reports. */
    public void cacheAppVersionMode() {
        if (sharePreference != null) {
            sharePreference.edit().putString("app_version_mode", appVersionMode).apply();
        }
    }

    /** The app's package name, which names the app in the monitor's records ("" before a context is known). */
    public String getBundleID() {
        Context context = AppContextHolder.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
