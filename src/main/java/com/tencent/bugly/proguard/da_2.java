package com.tencent.bugly.proguard;

/** Sets a text configuration entry by id; true when it applied. */
public interface da_2 {
    boolean a(String value);
}
