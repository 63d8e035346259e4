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
}
