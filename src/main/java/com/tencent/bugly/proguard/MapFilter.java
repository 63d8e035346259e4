/*
 * A single predicate deciding whether a string-to-string map is accepted.
 */
package com.tencent.bugly.proguard;

import java.util.Map;

public interface MapFilter {
    boolean accept(Map<String, String> map);
}
