package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.c_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Remote configuration control: the listener registered for each configuration name. */
public class r7_2 {
    private static final Map<String, c_2.a_2> listeners = new ConcurrentHashMap<>();

    public static void a(String name, c_2.a_2 listener) {
        if (name != null && listener != null) {
            listeners.put(name, listener);
        }
    }
}
