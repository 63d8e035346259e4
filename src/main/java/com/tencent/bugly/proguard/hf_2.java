package com.tencent.bugly.proguard;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The default keys the plugin manager registers at start; nothing in the tree reads them back. */
public class hf_2 {
    private static final hf_2 INSTANCE = new hf_2();
    private final Set<String> keys = new CopyOnWriteArraySet<>();

    public static hf_2 a() {
        return INSTANCE;
    }

    public void a(String key) {
        if (key != null) {
            keys.add(key);
        }
    }
}
