/*
 * Declares operations keyed by name that return or take string maps, single key-value pairs, or
 * lists of names.
 */
package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Map;

public interface x9_2 {
    void a();

    Map<String, String> a(String name);

    void a(String name, String key, String value);

    void a(String name, Map<String, String> values);

    void b(String name);

    void a(List<String> names);
}
