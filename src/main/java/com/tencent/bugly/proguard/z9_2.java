package com.tencent.bugly.proguard;

/** Removes a configuration entry set by id; true when it applied. */
public interface z9_2 {
    boolean a(Object value);
}
