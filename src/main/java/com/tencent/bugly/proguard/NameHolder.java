/*
 * Caches a name fetched lazily from a settable NameProvider. Once the cached name is non-null it
 * stays, so a new provider takes effect only after clear(). A null result is asked for again on
 * the next call.
 */
package com.tencent.bugly.proguard;

public final class NameHolder {

    public static NameProvider provider;
    public static String cachedName;

    public static String getName() {
        NameProvider p = provider;
        if (cachedName == null && p != null) {
            cachedName = p.getName();
        }

        return cachedName;
    }

    public static void setProvider(NameProvider provider) {
        NameHolder.provider = provider;
    }

    public static void clear() {
        provider = null;
        cachedName = null;
    }

    public interface NameProvider {
        String getName();
    }
}
