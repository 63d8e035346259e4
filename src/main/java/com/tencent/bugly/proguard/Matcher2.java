/*
 * A predicate pair that tests an object for acceptance and for rejection separately.
 */
package com.tencent.bugly.proguard;

public interface Matcher2 {
    boolean accept(Object obj);

    boolean reject(Object obj);
}
