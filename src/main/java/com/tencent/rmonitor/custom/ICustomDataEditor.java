package com.tencent.rmonitor.custom;

import java.util.Collections;
import java.util.List;

/**
 * Custom values attached to reports. d, e and f are the keys of its three kinds of values; no file
 * names them, so they are empty.
 */
public interface ICustomDataEditor {
    List<String> d = Collections.emptyList();
    List<String> e = Collections.emptyList();
    List<String> f = Collections.emptyList();

    /** Sets a value under a key; true when it was kept. */
    boolean putValue(String key, String value);

    /** The value under a key, or null. */
    String getValue(String key);

    /** The value list under a key, as a JSON array's text. */
    String queryValue(String key);

    /** Whether the value list under a key holds the value. */
    boolean hasValue(String key, String value);
}
