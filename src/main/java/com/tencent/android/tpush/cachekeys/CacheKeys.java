/*
 * Builds typed CacheHelper.Key descriptors, each from a decoded group name, a key name and a value
 * matching the Key's generic type. Every factory makes a new Key on each call, so no state is
 * shared between callers. The prefixed factories join a caller-supplied prefix to a name, so one
 * factory serves many per-prefix entries.
 */
package com.tencent.android.tpush.cachekeys;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.CacheHelper;

public class CacheKeys {
    public static CacheHelper.Key<String> defaultStringKey() {
        // Decoded names are interned, so equal names share one String instance across calls.
        String keyName = StringDecoder._se_v1("").intern();
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, "");
    }

    public static CacheHelper.Key<Boolean> enabledFlagKey() {
        String keyName = StringDecoder._se_v1("").intern();
        // Boolean.TRUE is passed as the Key's typed value, where falseFlagKey passes
        // Boolean.FALSE.
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, Boolean.TRUE);
    }

    public static CacheHelper.Key<Integer> intKey() {
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 0);
    }

    public static CacheHelper.Key<Boolean> prefixedBooleanKey(String prefix) {
        // The prefix goes before the decoded suffix, so prefixes "a" and "b" give two distinct
        // names. A null prefix becomes the text "null" under Java string concatenation.
        String keyName = prefix + StringDecoder._se_v1("").intern();
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, Boolean.FALSE);
    }

    public static CacheHelper.Key<Long> prefixedLongKey(String prefix) {
        // Unlike the other prefixed factories, no decoded suffix is added here.
        String keyName = prefix + "";
        // 0L keeps the value a Long to match Key<Long>.
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, 0L);
    }

    public static CacheHelper.Key<String> prefixedStringKey(String prefix) {
        String keyName = prefix + StringDecoder._se_v1("").intern();
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, "");
    }

    public static CacheHelper.Key<String> stringKeyAlt() {
        String keyName = StringDecoder._se_v1("").intern();
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, "");
    }

    public static CacheHelper.Key<Boolean> trueFlagKey() {
        String keyName = StringDecoder._se_v1("").intern();
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, Boolean.TRUE);
    }

    public static CacheHelper.Key<Boolean> falseFlagKey() {
        String keyName = StringDecoder._se_v1("").intern();
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), keyName, Boolean.FALSE);
    }

    public static CacheHelper.Key<Integer> counterKey() {
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 0);
    }

    public static CacheHelper.Key<Integer> maxCountKey() {
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 0);
    }

    public static CacheHelper.Key<Integer> retryCountKey() {
        return new CacheHelper.Key<>(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 0);
    }
}
