package com.tencent.bugly.proguard;

import org.json.JSONObject;

/** App facts that the monitor's reports carry; the host may override the channel. */
public class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();
    private volatile String channelOverride;
    private volatile JSONObject remoteConfig;

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public void setChannelOverride(String channel) {
        this.channelOverride = channel;
    }

    public String getChannelOverride() {
        return channelOverride;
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
