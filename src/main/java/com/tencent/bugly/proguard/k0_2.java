/*
 * Reads a value from a private field declared on Thread by reflection and caches it per thread.
 * a(Thread) checks the cache first, falls back to a(Object, String) and returns -1 when no value
 * can be read; a() empties the cache.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public class k0_2 {
    public static final String a = "";
    /**
     * Weak keys let an entry go once its thread is no longer strongly reachable.
     */
    public static WeakHashMap<Thread, Long> b = new WeakHashMap<>();

    // Reads a private field of the thread by reflection and caches non-zero results.
    public static long a(Thread thread) {
        try {
            Long ll = b.get(thread);
            // A cached value whose int part is zero counts as absent and is read again.
            if (ll != null && ll.intValue() != 0) {
                return ll.longValue();
            }
            // The field must hold a Long; any other type throws ClassCastException, which is
            // logged and ends in -1.
            ll = (Long) a(thread, StringDecoder._se_v1("").intern());
            if (ll != null) {
                b.put(thread, ll);
                return ll.longValue();
            }
        } catch (Throwable th) {
            String[] entries = new String[2];
            Logger2 logger = Logger2.INSTANCE;
            String trace = ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), th);
            entries[0] = StringDecoder._se_v1("").intern();
            entries[1] = trace;
            logger.e(entries);
        }
        return -1L;
    }

    public static Object a(Object obj, String name) {
        try {
            // Only fields declared by Thread itself are found; a missing field or a non-Thread obj
            // throws, is logged and gives null.
            Field field = Thread.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable th) {
            String[] entries = new String[2];
            Logger2 logger = Logger2.INSTANCE;
            String trace = ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), th);
            entries[0] = StringDecoder._se_v1("").intern();
            entries[1] = trace;
            logger.e(entries);
            return null;
        }
    }

    /**
     * Empties the cache so each thread's next lookup reads the field again.
     */
    public static void a() {
        b.clear();
    }
}
