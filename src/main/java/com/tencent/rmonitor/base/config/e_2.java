/*
 * Lookups go through two eager singletons: e_2.n() forwards each name to the nested c_2 instance,
 * whose concurrent map holds the entries.
 */
package com.tencent.rmonitor.base.config;

import com.tencent.bugly.proguard.ConfigEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The monitor's configuration entries by name; an entry that was never set is null. */
public class e_2 {
    public static class c_2 {
        private static final c_2 INSTANCE = new c_2();
        private final Map<String, ConfigEntry> entries = new ConcurrentHashMap<>();

        public static c_2 a() {
            return INSTANCE;
        }

        /**
         * A null name returns null before the lookup, because ConcurrentHashMap.get throws on a
         * null key.
         */
        public ConfigEntry a(String name) {
            return name == null ? null : entries.get(name);
        }
    }

    private static final e_2 INSTANCE = new e_2();

    public static e_2 n() {
        return INSTANCE;
    }

    public ConfigEntry a(String name) {
        return c_2.a().a(name);
    }
}
