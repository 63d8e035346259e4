package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** App facts that the monitor's reports carry, with the device model that the host sets. */
public class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();
    private volatile String model;
    private volatile JSONObject remoteConfig;

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    /** The monitor's own version, which its reports carry beside the app's. */
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /** The configuration last received from the report server, if any. */
    public JSONObject getRemoteConfig() {
        return remoteConfig;
    }
}
