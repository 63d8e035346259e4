package com.tencent.bugly.proguard;

/** Sets (a) or unsets (b) a configuration entry by id; true when it applied. */
public interface aa_2 {
    boolean a(Object value);

    boolean b(Object value);
}
