package com.tencent.bugly.proguard;

/** Removes a configuration entry set by id; true when it applied. */
public interface ConfigRemover {
    boolean a(Object value);
}
