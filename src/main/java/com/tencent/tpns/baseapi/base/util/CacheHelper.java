package com.tencent.tpns.baseapi.base.util;

import android.content.Context;

import com.tencent.tpns.baseapi.core.prefs.PreferenceCache;

/** Typed settings: a {@link Key} names a preference file, a key and its default; kept by {@link PreferenceCache}. */
public class CacheHelper {

    public static <T> T get(Context context, Key<T> key) {
        return PreferenceCache.read(context, key);
    }

    public static void set(Context context, Key<?>... keys) {
        PreferenceCache.saveAll(context, keys);
    }

    public static class Key<T> {
        public final String file;
        public final String name;
        public T value;
        public boolean multiProcess;

        public Key(String file, String name, T value) {
            this.file = file;
            this.name = name;
            this.value = value;
        }

        public Key<T> set(T value) {
            this.value = value;
            return this;
        }
    }
}
