package com.tencent.android.tpush.channel;

import android.content.Context;

/**
 * A vendor push channel as {@link ChannelManager} drives it: its name and type, registering and
 * unregistering with the vendor's service, its token and extra information, and whether it can run
 * on this device.
 */
public abstract class PushChannel {
    public abstract String getChannelName();

    public abstract void register(Context context);

    public abstract void unregister(Context context);

    public abstract void setToken(String token);

    public abstract String getToken(Context context);

    public abstract boolean isAvailable(Context context);

    public abstract int getChannelType(Context context);

    public abstract String getExtra(Context context);
}
