/*
 * Wraps an OkHttp EventListener.Factory so that calls get a SocketTrafficEventListener. A missing
 * delegate, or a delegate that returns null, yields a bare one. A listener whose class name starts
 * with a given prefix is wrapped, and any other listener is returned as it is.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import okhttp3.Call;
import okhttp3.EventListener;

public class SafeEventListenerFactory implements EventListener.Factory {

    public final EventListener.Factory delegate;
    public static final String EMPTY = "";

    public SafeEventListenerFactory(EventListener.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public EventListener create(@NonNull Call call) {
        EventListener original = delegate != null ? delegate.create(call) : null;

        if (original == null) {
            return new SocketTrafficEventListener();
        }

        try {
            String className = original.getClass().getName();
            // Only listeners outside the prefixed package are returned unwrapped.
            if (!className.startsWith(StringDecoder._se_v1("").intern())) {
                return original;
            }
        } catch (Throwable t) {
            // If reading the class name throws, the failure is logged and the listener is still
            // wrapped.
            app.logging.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), t));
        }
        return new SocketTrafficEventListener(original);
    }
}
