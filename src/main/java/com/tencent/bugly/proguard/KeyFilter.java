/*
 * Single-method predicate that decides whether a string key is accepted.
 */
package com.tencent.bugly.proguard;

public interface KeyFilter {
    public abstract boolean accepts(String key);
}
