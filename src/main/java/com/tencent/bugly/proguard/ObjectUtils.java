/*
 * Null-safe equality that is true for the same reference, including when both are null.
 */
package com.tencent.bugly.proguard;

public class ObjectUtils {

    public static boolean isEqual(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }
}
