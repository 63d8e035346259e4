package com.tencent.bugly.network;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Hands each HTTP call the monitor's network listener. The monitor's traffic listener is not
 * built yet, so calls get OkHttp's empty listener.
 */
public class BuglyListenerFactory {
    private static final BuglyListenerFactory INSTANCE = new BuglyListenerFactory();

    public static BuglyListenerFactory getInstance() {
        return INSTANCE;
    }

    public EventListener create(Call call) {
        return EventListener.NONE;
    }
}
