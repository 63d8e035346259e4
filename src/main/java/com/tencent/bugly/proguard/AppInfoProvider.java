package com.tencent.bugly.proguard;

/** App facts that the monitor's reports carry; the host may override the channel. */
public class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();
    private volatile String channelOverride;

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    public void setChannelOverride(String channel) {
        this.channelOverride = channel;
    }

    public String getChannelOverride() {
        return channelOverride;
    }
}
