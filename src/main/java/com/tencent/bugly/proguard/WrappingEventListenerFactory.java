/*
 * OkHttp EventListener.Factory that asks an optional delegate factory for a listener for each
 * call. A BuglyEventListener is returned unchanged; any other result is put inside a new
 * MultiEventListener.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.network.BuglyEventListener;

import okhttp3.Call;
import okhttp3.EventListener;

public class WrappingEventListenerFactory implements EventListener.Factory {

    public final EventListener.Factory delegate;

    public WrappingEventListenerFactory(EventListener.Factory factory) {
        this.delegate = factory;
    }

    @Override
    public EventListener create(Call call) {
        EventListener eventListener;
        EventListener.Factory factory = this.delegate;
        if (factory == null) {
            eventListener = null;
        } else {
            eventListener = factory.create(call);
        }
        // A BuglyEventListener is passed through unwrapped, while a null from the delegate, or
        // having no delegate, yields an empty MultiEventListener.
        if (eventListener instanceof BuglyEventListener) {
            return eventListener;
        }
        MultiEventListener multiEventListener = new MultiEventListener();
        if (eventListener != null) {
            multiEventListener.addListener(eventListener);
        }
        return multiEventListener;
    }
}
