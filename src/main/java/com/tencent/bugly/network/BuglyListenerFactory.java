package com.tencent.bugly.network;

import com.tencent.bugly.proguard.SafeEventListenerFactory;
import com.tencent.bugly.proguard.WrappingEventListenerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Hands each HTTP call the monitor's own event listener: the per-host traffic listener, which
 * also times the call for the network-quality report. Calls in flight are kept until they end,
 * so that an interceptor's failure ({@link #onCallEnd}) reaches the call's listener.
 */
public class BuglyListenerFactory {
    private static final BuglyListenerFactory INSTANCE = new BuglyListenerFactory();

    private final EventListener.Factory factory =
            new WrappingEventListenerFactory(new SafeEventListenerFactory(null));
    // weakly: a call made but never run must not be kept
    private final Map<Call, BuglyEventListener> calls = Collections.synchronizedMap(new WeakHashMap<>());

    public static BuglyListenerFactory getInstance() {
        return INSTANCE;
    }

    public EventListener create(Call call) {
        EventListener listener = factory.create(call);
        if (listener instanceof BuglyEventListener) {
            calls.put(call, (BuglyEventListener) listener);
        }
        return listener;
    }

    public void onCallEnd(Call call, boolean isSuccess, IOException e) {
        BuglyEventListener listener = calls.remove(call);
        if (listener != null) {
            listener.onCallEnd(call, isSuccess, e);
        }
    }

    void remove(Call call) {
        calls.remove(call);
    }
}
