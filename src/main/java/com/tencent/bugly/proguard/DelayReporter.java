package com.tencent.bugly.proguard;

import com.tencent.bugly.callback.Callback;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the delay events of a named listener to the app's callback registered under that name.
 */
public class DelayReporter {
    private static final ConcurrentHashMap<String, Callback> callbacks = new ConcurrentHashMap<>();

    /** Whether an app callback waits for the events of this name. */
    public static boolean isEnabled(String name) {
        return name != null && callbacks.containsKey(name);
    }

    public static void register(String name, Callback callback) {
        if (name == null || callback == null) {
            return;
        }
        callbacks.put(name, callback);
    }

    public static void unregister(String name) {
        if (name != null) {
            callbacks.remove(name);
        }
    }

    /** Tells the callback registered under the event's name (its "name" entry). */
    public static void report(JSONObject event) {
        if (event == null) {
            return;
        }
        Callback callback = callbacks.get(event.optString("name"));
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}
