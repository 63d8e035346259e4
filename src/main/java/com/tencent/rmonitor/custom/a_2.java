package com.tencent.rmonitor.custom;

import java.util.Collections;
import java.util.List;

/** The custom trace keys attached to reports; no file names them, so the list is empty. */
public class a_2 {
    public static final List<String> m = Collections.emptyList();
}
